package de.selnenia.ui.fx.e4;

/**
 * Persistence job that act as Runnable with Exception.<br>
 * You can also use Java 8 e.g. PersistenceJob p = () -> Something.persist(Model.getCurrentInstance());
 *
 */
@FunctionalInterface
public interface PersistenceJob{
	/**
	 * Unlike Runnable, may throw checked exceptions; PersistenceWorker passes them to onError.
	 */
	public void run() throws Exception;
}
