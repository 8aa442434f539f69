/*
 * Annotation kept at runtime whose single required element is a string value.
 */
package app.database;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Named {
  String value();
}
