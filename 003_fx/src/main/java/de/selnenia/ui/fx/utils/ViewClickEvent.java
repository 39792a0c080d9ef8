package de.selnenia.ui.fx.utils;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface ViewClickEvent<T> {

    /**
     * Click Event on some data
     * 
     * @param data
     *            the data associated with the view
     */
    void onClick(T data);
}
