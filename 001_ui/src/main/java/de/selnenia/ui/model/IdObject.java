/*
 * Gives objects an Integer id and a text form of class name plus id that reflection can turn back
 * into a new instance.
 */
package de.selnenia.ui.model;

public interface IdObject {
	Integer getId();
	
	default String getAltId() {
		return null;
	}
	
	default String getFullId() {
		return String.format("{class='%s', id=%d}", getClass().getName(), getId());
	}
	
	/**
	 * Strips spaces, takes the class name after the fixed prefix of eight characters up to the
	 * next quote, and the id between "',id=" and the closing brace. For example, "{class='a.B',
	 * id=5}" gives "a.B" and 5. Needs a public constructor taking a primitive int. Any failure,
	 * including an id printed as "null", returns null.
	 */
	static IdObject getObjectByFullId(ClassLoader loader, String fullId) {
		try{
			fullId = fullId.replace(" ", "");
			String className = fullId.substring(8);
			className = className.substring(0, className.indexOf('\''));
			String idStr = fullId.substring(fullId.indexOf("',id=")+5, fullId.length()-1);
			Class<?> clazz = loader.loadClass(className);
			Integer id = Integer.parseInt(idStr);
			return (IdObject)clazz.getConstructor(Integer.TYPE).newInstance(id);
		} catch(Exception e) {
			return null;
		}
	}
}
