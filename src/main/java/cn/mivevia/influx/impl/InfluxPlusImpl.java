/*
 * Maps annotated entity objects to InfluxDB points and query rows back into entities, delegating
 * all I/O to the injected InfluxDB client. Each overload without a database name reads the default
 * from InfluxProperty and forwards to the explicit overload. Writing reflects over the entity's
 * non-static fields, and reading builds one entity per row by matching each field's column name
 * against the series columns.
 */
package cn.mivevia.influx.impl;

import cn.mivevia.influx.InfluxPlus;
import cn.mivevia.influx.annotation.Measurement;
import cn.mivevia.influx.annotation.Tag;
import cn.mivevia.influx.property.InfluxProperty;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.influxdb.InfluxDB;
import org.influxdb.InfluxDBException;
import org.influxdb.dto.Point;
import org.influxdb.dto.Query;
import org.influxdb.dto.QueryResult;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * InfluxPlus 实现, 时间均为毫秒
 */
public class InfluxPlusImpl implements InfluxPlus {

    @Autowired
    private InfluxDB influxDB;

    @Autowired
    private InfluxProperty influxProperty;

    @Override
    public Boolean ping() {
        try {
            // A failure surfacing as InfluxDBException, such as an unreachable server, is reported
            // as false instead of propagating.
            return influxDB.ping().isGood();
        } catch (InfluxDBException e) {
            return false;
        }
    }

    @Override
    public Boolean exists() {
        return exists(influxProperty.getDatabase());
    }

    @Override
    public Boolean exists(String database) {
        return influxDB.databaseExists(database);
    }

    @Override
    public String createDataBase() {
        return createDataBase(influxProperty.getDatabase());
    }

    @Override
    public String createDataBase(String database) {
        influxDB.createDatabase(database);
        // Returns the name passed in, not anything reported by the server.
        return database;
    }

    @Override
    public String deleteDataBase() {
        return deleteDataBase(influxProperty.getDatabase());
    }

    @Override
    public String deleteDataBase(String database) {
        influxDB.deleteDatabase(database);
        return database;
    }

    @Override
    public <T> int save(T o) {
        return save(o, influxProperty.getDatabase());
    }

    @Override
    public <T> int save(T o, String database, String... retentionPolicy) {
        // The entity class must carry @Measurement; without it getAnnotation returns null and
        // value() throws NullPointerException.
        Point.Builder point = Point.measurement(o.getClass().getAnnotation(Measurement.class).value());
        try {
            for (Field field : fields(o.getClass())) {
                Object value = field.get(o);
                if (value == null) {
                    continue;
                }
                // The tag check comes before the time check, so a tagged field named time becomes
                // a tag; tags use the column name from column(), fields use the plain Java field
                // name.
                if (field.isAnnotationPresent(Tag.class)) {
                    point.tag(column(field), value.toString());
                } else if ("time".equals(field.getName())) {
                    // The cast needs a numeric time field; a null time was skipped above, leaving
                    // the server to assign the timestamp.
                    point.time((Number) value, TimeUnit.MILLISECONDS);
                } else {
                    point.field(field.getName(), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        // Only the first retention policy is used; with none, null is passed so the database's
        // default policy applies.
        influxDB.write(database, retentionPolicy.length > 0 ? retentionPolicy[0] : null, point.build());
        // Reports one written point, since the client's write returns nothing to count.
        return 1;
    }

    @Override
    public <T> List<T> list(Class<T> clazz, String sql) {
        return list(clazz, sql, influxProperty.getDatabase());
    }

    @Override
    public <T> List<T> list(Class<T> clazz, String sql, String database) {
        List<T> list = new ArrayList<>();
        // Rows from every series of every statement are flattened into one list in the order
        // returned.
        for (QueryResult.Series series : query(sql, database)) {
            for (List<Object> row : series.getValues()) {
                list.add(entity(clazz, series.getColumns(), row));
            }
        }
        return list;
    }

    @Override
    public <T> T getOne(Class<T> clazz, String sql) {
        return getOne(clazz, sql, influxProperty.getDatabase());
    }

    @Override
    public <T> T getOne(Class<T> clazz, String sql, String database) {
        List<T> list = list(clazz, sql, database);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public <T> int count(Class<T> clazz, String sql) {
        return count(clazz, sql, influxProperty.getDatabase());
    }

    @Override
    public <T> int count(Class<T> clazz, String sql, String database) {
        List<QueryResult.Series> series = query(sql, database);
        // Reads index 1 of the first row of the first series, the column after time; e.g. select
        // count(load) returns columns [time, count] and a row [t, 2], giving 2. No series gives 0.
        return series.isEmpty() ? 0 : ((Number) series.get(0).getValues().get(0).get(1)).intValue();
    }

    /**
     * 执行查询; InfluxDB报告的错误抛出{@link InfluxDBException}
     */
    private List<QueryResult.Series> query(String sql, String database) {
        // Millisecond precision makes the time column come back in the same unit save writes.
        QueryResult queryResult = influxDB.query(new Query(sql, database), TimeUnit.MILLISECONDS);
        List<QueryResult.Series> series = new ArrayList<>();
        for (QueryResult.Result result : queryResult.getResults()) {
            if (result.hasError()) {
                // The first failing statement aborts the call, e.g. a missing database raises its
                // server message.
                throw new InfluxDBException(result.getError());
            }
            // A statement with no matching data has null series and adds nothing.
            if (result.getSeries() != null) {
                series.addAll(result.getSeries());
            }
        }
        return series;
    }

    private static <T> T entity(Class<T> clazz, List<String> columns, List<Object> row) {
        try {
            T entity = clazz.getDeclaredConstructor().newInstance();
            for (Field field : fields(clazz)) {
                // A field whose column is absent from the result keeps its constructor default.
                int i = columns.indexOf(column(field));
                Object value = i < 0 ? null : row.get(i);
                if (value instanceof Number number) {
                    // Numbers are converted for Integer and Long fields, e.g. a decoded 4.0 for
                    // cores becomes 4; any other field type receives the decoded value unchanged.
                    value = field.getType() == Integer.class ? number.intValue()
                            : field.getType() == Long.class ? number.longValue() : value;
                }
                if (value != null) {
                    field.set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 实体类的非静态字段
     */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                // Lets save and entity read and write private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * 字段对应的列名: {@link Tag}的值, 为空时为字段名
     */
    private static String column(Field field) {
        Tag tag = field.getAnnotation(Tag.class);
        // An empty @Tag value falls back to the field name, e.g. host with @Tag("host_name") maps
        // to host_name, untagged load maps to load.
        return tag == null || tag.value().isEmpty() ? field.getName() : tag.value();
    }
}
