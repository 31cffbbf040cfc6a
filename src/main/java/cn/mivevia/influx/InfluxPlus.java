package cn.mivevia.influx;

import java.util.List;

/**
 * Read and write operations on InfluxDB. Each query method has a variant taking a database name,
 * and the variant without one leaves the database choice to the implementation.
 */
public interface InfluxPlus {

    /**
     * 检查influxdb是否可用
     */
    Boolean ping();

    /**
     * Deprecated, like the other database existence, create and delete methods below, so new
     * callers should not rely on them.
     */
    @Deprecated
    Boolean exists();

    @Deprecated
    Boolean exists(String database);

    @Deprecated
    String createDataBase();

    @Deprecated
    String createDataBase(String database);

    @Deprecated
    String deleteDataBase();

    @Deprecated
    String deleteDataBase(String database);

    /**
     * 写入数据
     */
    <T> int save(T o);

    /**
     * 指定数据库/存保留策略 写入数据
     *
     * @param database        数据库名
     * @param retentionPolicy 保留策略名
     */
    <T> int save(T o, String database, String... retentionPolicy);

    /**
     * 查询多条 无条件
     */
    <T> List<T> list(Class<T> clazz, String sql);

    /**
     * 查询多条 无条件 指定数据库
     */
    <T> List<T> list(Class<T> clazz, String sql, String database);

    /**
     * 查询单条 无条件
     */
    <T> T getOne(Class<T> clazz, String sql);

    /**
     * 查询单条 无条件 指定数据库
     */
    <T> T getOne(Class<T> clazz, String sql, String database);

    /**
     * 查询数量 count()
     */
    <T> int count(Class<T> clazz, String sql);

    /**
     * 查询数量 count() 指定数据库
     */
    <T> int count(Class<T> clazz, String sql, String database);
}
