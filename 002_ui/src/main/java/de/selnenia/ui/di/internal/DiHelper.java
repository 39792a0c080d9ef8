package de.selnenia.ui.di.internal;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reflection helpers for the framework's own method annotations.
 */
public class DiHelper {

	private DiHelper() {}

	/**
	 * Lists the methods of clazz and its superclasses that carry the annotation, made accessible so
	 * that private ones can be invoked. A method overridden by a subclass is listed once, from the
	 * subclass. The list is empty, never null, when none is found.
	 */
	public static List<Method> getAnnotatedMethod(Class<?> clazz, Class<? extends Annotation> annotation) {
		List<Method> methods = new ArrayList<>();
		Set<String> signatures = new HashSet<>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				String signature = m.getName() + Arrays.toString(m.getParameterTypes());
				if (signatures.add(signature) && m.isAnnotationPresent(annotation)) {
					m.setAccessible(true);
					methods.add(m);
				}
			}
		}
		return methods;
	}
}
