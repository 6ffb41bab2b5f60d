package holdtime.xlxc.data.config;

/**
 * App配置类
 */
public class Config {
}
