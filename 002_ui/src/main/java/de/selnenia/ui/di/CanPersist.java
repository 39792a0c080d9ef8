/*
 * Marker annotation with no attributes, allowed on methods and kept at runtime so it can be found
 * by reflection.
 */
package de.selnenia.ui.di;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CanPersist {

}
