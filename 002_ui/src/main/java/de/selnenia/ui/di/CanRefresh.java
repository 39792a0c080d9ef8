package de.selnenia.ui.di;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies the execution condition of an {@link Refresh} handler. The
 * framework executes the annotated method to check if the method should be
 * started.
 * 
 * @see Refresh
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CanRefresh {
	/** The class that will be cared about to trigger a refresh. */
	public Class<?> refreshClass() default Object.class;

}
