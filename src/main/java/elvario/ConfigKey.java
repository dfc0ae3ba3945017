/*
 * Marks a config field with its JSON key. Runtime retention lets MyApp's Gson naming strategy read
 * it by reflection.
 */
package elvario;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON key of a config field in assets/config.json.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigKey {
    String value();
}
