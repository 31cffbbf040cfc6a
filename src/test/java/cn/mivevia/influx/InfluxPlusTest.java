/*
 * Exercises InfluxPlus end to end against a live server: creating and dropping databases, writing
 * Cpu entities and reading them back through list, getOne and count, and the error and
 * empty-result paths. Tests share the server and its databases, so each test that reads creates or
 * recreates the databases it needs instead of relying on test order.
 */
package cn.mivevia.influx;

import static org.junit.jupiter.api.Assertions.*;

import cn.mivevia.influx.annotation.Measurement;
import cn.mivevia.influx.annotation.Tag;

import java.util.List;

import org.influxdb.InfluxDBException;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Every job against the InfluxDB on 127.0.0.1:8086, through the auto-configuration.
 */
@SpringBootTest(classes = InfluxPlusTest.App.class,
        properties = {"spring.influx.url=http://127.0.0.1:8086", "spring.influx.database=influx_plus_test"})
class InfluxPlusTest {

    // Second database, distinct from the configured default, used for the overloads that take a
    // name.
    private static final String OTHER = "influx_plus_other";

    // Auto-configuration supplies the InfluxPlus bean, so this configuration declares none.
    @EnableAutoConfiguration
    static class App {
    }

    @Measurement("cpu")
    public static class Cpu {
        /**
         * Stored as tag host_name, so queries filter on host_name while the Java field stays host.
         */
        @Tag("host_name")
        private String host;
        /**
         * Boxed types let null values be skipped on save, and Integer and Long are the types
         * entity() converts numbers for.
         */
        private Integer cores;
        private Double load;
        /**
         * Named time, so save writes it as the millisecond timestamp rather than as a field.
         */
        private Long time;

        /**
         * entity() needs this no-argument constructor to build each result.
         */
        public Cpu() {
        }

        Cpu(String host, Integer cores, Double load, Long time) {
            this.host = host;
            this.cores = cores;
            this.load = load;
            this.time = time;
        }
    }

    @Autowired
    private InfluxPlus influxPlus;

    @Test
    void ping() {
        assertTrue(influxPlus.ping());
        // Port 1 gives an unreachable server, checking that ping returns false instead of
        // throwing; try-with-resources closes the extra context.
        try (ConfigurableApplicationContext down = new SpringApplicationBuilder(App.class)
                .properties("spring.influx.url=http://127.0.0.1:1").run()) {
            assertFalse(down.getBean(InfluxPlus.class).ping());
        }
    }

    @Test
    void databases() {
        assertEquals("influx_plus_test", influxPlus.createDataBase());
        assertTrue(influxPlus.exists());
        assertEquals("influx_plus_test", influxPlus.deleteDataBase());
        assertFalse(influxPlus.exists());
        assertEquals(OTHER, influxPlus.createDataBase(OTHER));
        assertTrue(influxPlus.exists(OTHER));
        assertEquals(OTHER, influxPlus.deleteDataBase(OTHER));
        assertFalse(influxPlus.exists(OTHER));
    }

    @Test
    void saveAndRead() {
        // Delete and create so counts start from an empty database whatever earlier runs left.
        influxPlus.deleteDataBase();
        influxPlus.createDataBase();
        assertEquals(1, influxPlus.save(new Cpu("a", 4, 0.5, 1000L)));
        influxPlus.save(new Cpu("b", 8, 1.5, 2000L));
        List<Cpu> all = influxPlus.list(Cpu.class, "select * from cpu");
        assertEquals(2, all.size());
        // Relies on rows returning in ascending time order, a at 1000 before b at 2000.
        Cpu a = all.get(0);
        assertEquals(List.of("a", 4, 0.5, 1000L), List.of(a.host, a.cores, a.load, a.time));
        assertEquals(8, influxPlus.getOne(Cpu.class, "select * from cpu where host_name = 'b'").cores);
        assertEquals(2, influxPlus.count(Cpu.class, "select count(load) from cpu"));

        influxPlus.deleteDataBase(OTHER);
        influxPlus.createDataBase(OTHER);
        // Null cores is skipped, and null time leaves the timestamp to the server, hence c.time >
        // 2000 below.
        influxPlus.save(new Cpu("c", null, 2.5, null), OTHER, "autogen");
        Cpu c = influxPlus.getOne(Cpu.class, "select * from autogen.cpu", OTHER);
        assertEquals(List.of("c", 2.5), List.of(c.host, c.load));
        assertNull(c.cores);
        assertTrue(c.time > 2000L);
        // The unqualified cpu reads the autogen policy written above, the default policy of a new
        // database.
        assertEquals(1, influxPlus.count(Cpu.class, "select count(load) from cpu", OTHER));
    }

    @Test
    void errors() {
        // The missing database is reported inside the query result, and query() rethrows it with
        // the server's message.
        InfluxDBException e = assertThrows(InfluxDBException.class,
                () -> influxPlus.list(Cpu.class, "select * from cpu", "influx_plus_missing"));
        assertEquals("database not found: influx_plus_missing", e.getMessage());
        influxPlus.createDataBase();
        // The measurement none holds no data, so each reader returns its empty value: an empty
        // list, null, and 0.
        assertTrue(influxPlus.list(Cpu.class, "select * from none").isEmpty());
        assertNull(influxPlus.getOne(Cpu.class, "select * from none"));
        assertEquals(0, influxPlus.count(Cpu.class, "select count(load) from none"));
    }
}
