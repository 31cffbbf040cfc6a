package cn.mivevia.influx.dao;

import java.util.List;

/**
 * Influx Dao接口
 */
public interface Influx {
    /**
     * 检查influxdb是否运行正常
     *
     * @return ignore
     */
    Boolean ping();

    /**
     * 检查influxdb中是否存在默认database
     *
     * @return ignore
     */
    @Deprecated
    Boolean exists();

    /**
     * 检查influxdb中是否存在指定database
     *
     * @param db database名称
     * @return ignore
     */
    @Deprecated
    Boolean exists(String db);

    /**
     * 数据库不存在时创建默认database
     *
     * @return 创建成功的数据库
     */
    @Deprecated
    String createDataBase();

    /**
     * 数据库不存在时创建database
     *
     * @param db database名称
     * @return 创建成功的数据库
     */
    @Deprecated
    String createDataBase(String db);

    /**
     * 删除默认database
     *
     * @return 被删除的数据库
     */
    @Deprecated
    String deleteDataBase();

    /**
     * 删除influxdb中指定database
     *
     * @param db database名称
     * @return 被删除的数据库
     */
    @Deprecated
    String deleteDataBase(String db);

    /**
     * 保存数据,相当于{@link #save(T, String, String...)}
     * <p>实体类需要添加{@link cn.mivevia.influx.annotation.Measurement}注解</p>
     *
     * @param t   实体类, 类型由泛型约束
     * @param <T> 泛型
     * @return 非0说明保存成功
     */
    <T> int save(T t);

    /**
     * 保存数据
     *
     * @param t           实体类, 类型由泛型约束
     * @param measurement 来源
     * @param fieldKeys   字段名称
     * @param <T>         泛型
     * @return 非0说明保存成功
     */
    <T> int save(T t, String measurement, String... fieldKeys);


    /**
     * 查询列表, 多分页请使用limit
     * <pre>
     * 例如:
     *  select * from mea limit 20 offset 20
     * </pre>
     *
     * @param clazz 指定返回的列表中类型
     * @param sql   sql语句
     * @param <T>   泛型
     * @return 列表
     */
    <T> List<T> list(Class<T> clazz, String sql);

    /**
     * @param clazz   指定返回的列表中类型
     * @param sql     sql语句
     * @param warning 当sql执行找不到表时抛出{@link org.influxdb.InfluxDBException}异常
     * @param <T>     泛型
     * @return 列表
     */
    <T> List<T> list(Class<T> clazz, String sql, String warning);


    /**
     * 查询单条记录, 例如: select * from mea where id='id:1',
     * 不必加limit
     *
     * @param clazz 返回记录的类型
     * @param sql   sql语句
     * @param <T>   泛型
     * @return 单个记录
     */
    <T> T getOne(Class<T> clazz, String sql);

    /**
     * 查询单条记录
     * <pre>
     * 例如:
     *      select name from mea where id='id:1'
     * </pre>
     * <p>不必加limit</p>
     *
     * @param clazz   指定返回的记录类型
     * @param sql     查询sql
     * @param warning 当sql执行找不到表时返回null，否则抛出{@link org.influxdb.InfluxDBException}异常
     * @param <T>     泛型
     * @return 单个记录
     */
    <T> T getOne(Class<T> clazz, String sql, String warning);

    /**
     * 查询指定条件的数量
     * <pre>
     * 例如:
     *      select count(name) from mea where id='id:1'
     * </pre>
     * <p>不必加limit</p>
     *
     * @param clazz 指定字段的类型(泛型的类型)
     * @param sql   sql语句
     * @param <T>   泛型
     * @return 字段数量
     */
    <T> int count(Class<T> clazz, String sql);

    /**
     * 查询指定条件的数量
     *
     * @param clazz   指定字段的类型
     * @param sql     查询sql
     * @param warning 当sql执行找不到表时返回0，否则抛出{@link org.influxdb.InfluxDBException}异常
     * @param <T>     泛型
     * @return 字段数量
     */
    <T> int count(Class<T> clazz, String sql, String warning);
}
