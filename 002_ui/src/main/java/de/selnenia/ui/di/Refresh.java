package de.selnenia.ui.di;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies which handler method should be invoked for the refresh command.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Refresh {
	/**
	 * A list of classes that cause a refresh.
	 * 
	 * @return An array of classes.
	 */
	public Class<?>[] refreshClasses() default Object.class;

}
