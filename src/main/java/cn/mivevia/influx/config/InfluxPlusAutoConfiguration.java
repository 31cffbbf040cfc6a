/*
 * Enables binding of InfluxProperty as configuration properties and exposes one InfluxPlus bean,
 * built as a new InfluxPlusImpl through its no-argument constructor.
 */
package cn.mivevia.influx.config;

import cn.mivevia.influx.InfluxPlus;
import cn.mivevia.influx.impl.InfluxPlusImpl;
import cn.mivevia.influx.property.InfluxProperty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@EnableConfigurationProperties(InfluxProperty.class)
public class InfluxPlusAutoConfiguration {

    private static final Logger log = LoggerFactory.getLogger(InfluxPlusAutoConfiguration.class);


    /**
     * Builds the instance without passing in InfluxProperty and without contacting the server
     * first.
     */
    @Bean
    public InfluxPlus influxPlus() {
        // TODO 检查 influxdb 是否可用
        return new InfluxPlusImpl();
    }
}
