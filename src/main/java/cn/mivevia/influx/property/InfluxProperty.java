package cn.mivevia.influx.property;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * spring.influx 配置; url, user, password 由 Spring Boot 读取
 */
@ConfigurationProperties(prefix = "spring.influx")
public class InfluxProperty {

    /**
     * 不指定数据库的方法所用的数据库
     */
    private String database;

    /**
     * Null when spring.influx.database is unset; the database-less methods then pass null.
     */
    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }
}
