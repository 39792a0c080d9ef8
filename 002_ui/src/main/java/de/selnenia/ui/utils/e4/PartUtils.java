package de.selnenia.ui.utils.e4;

import de.selnenia.ui.di.CanRefresh;
import de.selnenia.ui.di.Refresh;
import de.selnenia.ui.di.internal.DiHelper;
import de.selnenia.ui.model.UILabeledElement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.contributions.IContributionFactory;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MContribution;
import org.eclipse.e4.ui.model.application.commands.MHandlerContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuSeparator;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class PartUtils {

    /**
     * A part carrying this tag is never returned by findPartWithNamedContext.
     */
    public static final String CONTEXT_UNBOUND_TAG = "ContextUnbound";

    /**
     * Stored as "true" or "false" in a part's persisted state; "true" keeps the part open when
     * showOrReplacePart replaces tabs.
     */
    public static final String PINNED_PART_PROPERTY_KEY = "selnenia.fx.part.pinned";
    /**
     * Used by the show methods that take no stack id.
     */
    public static final String DEFAULT_TARGET_PARTSTACK_ID = "org.eclipse.e4.primaryDataStack";

    /**
     * Find a part with the provided part descriptor and object in context and show it.
     * If none can be found, a new part will be opened in the default part stack (id:
     * <code>org.eclipse.e4.primaryDataStack</code>)
     * 
     * @see #showPart(String, String, MApplication, Object...)
     */
    public static MPart showPart(String partDescriptorId, MApplication app, Object... contextObjects) {
        return showOrReplacePartWithNamedContext(DEFAULT_TARGET_PARTSTACK_ID, partDescriptorId, app, false, null,
                contextObjects);
    }

    /**
     * Find a part with the provided part descriptor and object in context and show it.
     * If none can be found, a new part will be opened in the default part stack (id:
     * <code>org.eclipse.e4.primaryDataStack</code>)
     * 
     * @see #showPartWithNamedContext(String, String, MApplication, Object, Object)
     */
    public static MPart showPartWithNamedContext(String partDescriptorId, MApplication app, Object namedKey,
            Object contextObject) {
        return showOrReplacePartWithNamedContext(DEFAULT_TARGET_PARTSTACK_ID, partDescriptorId, app, false,
                new NamedContextValue<Object, Object>(namedKey, contextObject));
    }

    /**
     * Find a part with the provided part descriptor and object in context and show it.
     * If none can be found, a new part will be opened in the specified parts stack
     * 
     * @see #showOrReplacePart(String, String, MApplication, Object...)
     */
    public static MPart showPart(String targetPartStackId, String partDescriptorId, MApplication app,
            Object... contextObjects) {
        return showOrReplacePartWithNamedContext(targetPartStackId, partDescriptorId, app, false, null, contextObjects);
    }

    /**
     * Find a part with the provided part descriptor and object in context and show it.
     * If none can be found, a new part will be opened in the specified part stack
     * 
     * @param app
     *            needed to find the {@link MPartStack}
     * @param targetPartStackId
     *            the ID of the {@link MPartStack}
     * @param partDescriptorId
     *            the ID of the part descriptor of the part
     * @param replaceLastUndirty
     *            if true the new part is inserted as the first tab and all other {@link MPart}s in
     *            the stack that are not dirty and their state is not pinned via
     *            {@link #PINNED_PART_PROPERTY_KEY} state key are closed; otherwise the new part
     *            will be opened as a new tab.
     * 
     * @param contextObjects
     *            the context objects
     * @return the part
     * 
     * @see #showOrReplacePartWithNamedContext(String, String, MApplication, boolean, Object[],
     *      Object[])
     */
    public static MPart showOrReplacePart(String targetPartStackId, String partDescriptorId, MApplication app,
            boolean replaceLastUndirty, Object... contextObjects) {
        return showOrReplacePartWithNamedContext(targetPartStackId, partDescriptorId, app, replaceLastUndirty, null,
                contextObjects);
    }

    /**
     * @param partDescriptorId
     *            the ID of the part descriptor of the part
     * 
     * @param app
     *            needed to find the {@link MPartStack}
     * 
     * @see #showOrReplacePartWithNamedContext(String, String, MApplication, boolean,
     *      Object[], Object[])
     */
    public static MPart showPartWithNamedContext(String targetPartStackId, String partDescriptorId, MApplication app,
            Object namedKey, Object contextObject) {
        return showOrReplacePartWithNamedContext(targetPartStackId, partDescriptorId, app, false,
                new Object[] { namedKey }, new Object[] { contextObject });

    }

    /**
     * @param partDescriptorId
     *            the ID of the part descriptor of the part
     * 
     * @param targetPartStackId
     *            the ID of the {@link MPartStack}
     * 
     * @param app
     *            needed to find the {@link MPartStack}
     * @see #showOrReplacePartWithNamedContext(String, String, MApplication, boolean, Object[],
     *      Object[])
     */
    public static MPart showOrReplacePartWithNamedContext(String targetPartStackId, String partDescriptorId,
            MApplication app,
            boolean replaceLastUndirty, NamedContextValue<?, ?>... namedContextValues) {
        // Keys and values are split into two arrays with matching indexes, because the overload
        // below pairs them by index.
        Object[] namedKeys = new Object[namedContextValues.length];
        Object[] contextObjects = new Object[namedContextValues.length];
        for (int i = 0; i < namedContextValues.length; i++) {
            namedKeys[i] = namedContextValues[i].getKey();
            contextObjects[i] = namedContextValues[i].getValue();
        }
        return showOrReplacePartWithNamedContext(targetPartStackId, partDescriptorId, app, replaceLastUndirty,
                namedKeys, contextObjects);

    }

    /**
     * Open a {@link MPart} by its partDescriptorId in a MPartStack identified by
     * targetPartStackId if it is not already open otherwise activate it.
     * 
     * @param app
     *            needed to find the {@link MPartStack}
     * @param targetPartStackId
     *            the ID of the {@link MPartStack}
     * @param partDescriptorId
     *            the ID of the part descriptor of the part
     * @param replaceUndirty
     *            if true the new part is inserted as the first tab and all other {@link MPart}s in
     *            the stack that are not dirty and their state is not pinned via
     *            {@link #PINNED_PART_PROPERTY_KEY} state key are closed; otherwise the new part
     *            will be opened as a new tab.
     * @param namedKeys
     *            the keys of the context objects, can be null
     * @param contextObjects
     *            the context objects
     * @return the part
     */
    public static MPart showOrReplacePartWithNamedContext(String targetPartStackId, String partDescriptorId,
            MApplication app,
            boolean replaceUndirty, Object[] namedKeys, Object[] contextObjects) {

        // Look up services in the application context...not in the workbench window
        IEclipseContext appContext = app.getContext();

        EModelService modelService = appContext.get(EModelService.class);
        EPartService partService = appContext.get(EPartService.class);

        // find the desired part stack
        MUIElement uiElement = modelService.find(targetPartStackId, app);
        if (uiElement == null || !(uiElement instanceof MPartStack)) {
            return null;
        }
        MPartStack partStack = (MPartStack) uiElement;

        // make sure it is visible
        if (!partStack.isVisible()) {
            partStack.setVisible(true);
        }

        // try to find an existing part with the desired inputs
        MPart oldPart = findPartWithNamedContext(partDescriptorId, app, namedKeys, contextObjects);
        if (oldPart != null) {
            partService.showPart(oldPart, PartState.ACTIVATE);
            return oldPart;
        }

        // if part can not be found, create a new part and place it in the stack
        MPart newPart = partService.createPart(partDescriptorId);
        // An unknown descriptor id throws, while an unknown stack id returns null.
        if (newPart == null) {
            throw new IllegalArgumentException(String.format("Part Descriptor with id %s not found", partDescriptorId));
        }
        // removeOnHide makes closing the tab remove the part from the model, so later look-ups no
        // longer find it.
        newPart.getTags().add("removeOnHide");
        Object contextObject = null;
        // Only the first context object supplies the default label and icon, and only when the
        // descriptor leaves them empty.
        if (contextObjects.length > 0) {
            contextObject = contextObjects[0];
            if (newPart.getLabel() == null || newPart.getLabel().isEmpty()) {
                try {
                    // toString() may fail on arbitrary context objects, so a failure simply leaves
                    // the label empty.
                    newPart.setLabel(contextObject.toString());
                } catch (Exception e) {
                }
            }

            if (newPart.getIconURI() == null || newPart.getIconURI().isEmpty()) {
                if (contextObject instanceof UILabeledElement) {
                    UILabeledElement labeledContextObject = (UILabeledElement) contextObject;
                    if (labeledContextObject.getIconUri() != null)
                        newPart.setIconURI(labeledContextObject.getIconUri());
                }
            }

        }

        // then wire in any inputs as context values once the local context is set
        putContextObjects(newPart, appContext, namedKeys, contextObjects);

        if (replaceUndirty) {
            // Index 0 puts the new part first in the stack; without replacement it is appended as
            // the last tab.
            partStack.getChildren().add(0, newPart);
        } else {
            partStack.getChildren().add(newPart);
        }

        // finally, tell the newPart to show itself
        partService.showPart(newPart, PartState.ACTIVATE);

        // Old parts are hidden only after the new part is shown, and the new part is excluded by
        // identity. Hiding with force removes them, since every part opened here carries
        // removeOnHide. Only dirty parts and parts whose persisted state marks them pinned are
        // kept.
        if (replaceUndirty) {
            List<MStackElement> oldElements = partStack.getChildren().stream()
                    .filter(e -> e instanceof MPart && e != newPart && !((MPart) e).isDirty()
                            // Dont close non dirty pinned parts
                            && !Boolean.parseBoolean(
                                    e.getPersistedState().getOrDefault(PINNED_PART_PROPERTY_KEY, "false")))
                    .collect(Collectors.toList());

            // close all eligible old parts
            oldElements.forEach(p -> partService.hidePart((MPart) p, true));
        }
        return newPart;
    }

    /**
     * Adds a {@link MPart} by its part descriptor identified by partDescriptorId to the part stack
     * identified by targetPartStackId even if it is already open
     * 
     * @see #addPart(String, String, MApplication, Object[], Object[])
     */
    public static MPart addPart(String targetPartStackId, String partDescriptorId, MApplication app,
            Object... contextObjects) {
        return addPart(targetPartStackId, partDescriptorId, app, null, contextObjects);
    }

    /**
     * Adds a {@link MPart} by its part descriptor identified by partDescriptorId to the part stack
     * identified by targetPartStackId even if it is already open
     * 
     * @param partDescriptorId
     *            the id of the {@link MPart}
     * @param targetPartStackId
     *            the id of the {@link MPartStack}
     * @param app
     *            needed to create the {@link MPart}
     * @param contextObjects
     *            arbitrary objects, that are provided via IEclipseContext injection
     *            to the part
     * @return the part
     */
    public static MPart addPart(String targetPartStackId, String partDescriptorId, MApplication app, Object[] namedKeys,
            Object[] contextObjects) {
        // Look up services in the application context...not in the workbench window
        IEclipseContext appContext = app.getContext();

        EModelService modelService = appContext.get(EModelService.class);
        EPartService partService = appContext.get(EPartService.class);

        // find the desired part stack
        MUIElement uiElement = modelService.find(targetPartStackId, app);
        if (uiElement == null || !(uiElement instanceof MPartStack)) {
            return null;
        }
        MPartStack partStack = (MPartStack) uiElement;

        // create the part
        MPart part = partService.createPart(partDescriptorId);
        if (part == null) {
            throw new IllegalArgumentException(String.format("Part Descriptor with id %s not found", partDescriptorId));
        }
        part.getTags().add("removeOnHide");
        Object contextObject = null;
        // only the first context object is used for label and icon
        if (contextObjects.length > 0) {
            contextObject = contextObjects[0];
            if (part.getLabel() == null || part.getLabel().isEmpty()) {
                try {
                    part.setLabel(contextObject.toString());
                } catch (Exception e) {
                }
            }

            if (part.getIconURI() == null || part.getIconURI().isEmpty()) {
                if (contextObject instanceof UILabeledElement) {
                    UILabeledElement labeledContextObject = (UILabeledElement) contextObject;
                    if (labeledContextObject.getIconUri() != null)
                        part.setIconURI(labeledContextObject.getIconUri());
                }
            }
        }

        // then wire in any inputs as context values once the local context is set

        putContextObjects(part, appContext, namedKeys, contextObjects);

        // The part is only added, not shown. Its context values are set when it is first rendered,
        // and until then find methods do not return it.
        partStack.getChildren().add(part);

        return part;
    }

    /**
     * Sets contextObjects as local objects in IEclipseContext context. So that they are retrieved in
     * part model methods annotated with @{@link javax.inject.Inject} annotation.
     * 
     * @param part
     *            the {@link MPart} for which the context should be provided
     * @param appContext
     *            the {@link IEclipseContext} of the application
     * @param contextObjects
     *            the objects to provide
     * @see org.eclipse.e4.core.contexts.ContextInjectionFactory
     */
    private static void putContextObjects(MPart part, IEclipseContext appContext, Object[] namedKeys,
            Object[] contextObjects) {

        // With no context objects nothing is subscribed and the part gets no local values.
        if (contextObjects.length > 0) {
            IEventBroker eventBroker = appContext.get(IEventBroker.class);
            // The part has no IEclipseContext until it is rendered, so the values cannot be set
            // now. This listener waits for a context SET event, then fills the part's own context.
            // It must be registered before the part is added to a stack or shown, or the event can
            // be missed.
            eventBroker.subscribe("org/eclipse/e4/ui/model/ui/Context/context/*",
                    new EventHandler() {
                        @Override
                        public void handleEvent(Event event) {

                            try {

                                Object origin = event.getProperty("ChangedElement");
                                Object context = event.getProperty("NewValue");

                                if (origin instanceof MHandlerContainer
                                        && "SET".equals(event.getProperty("EventType"))
                                        && context instanceof IEclipseContext) {
                                    IEclipseContext eclipseContext = (IEclipseContext) context;
                                    MPart contextPart = eclipseContext.get(MPart.class);
                                    // The event fires for every context created in the
                                    // application, so only the context whose MPart is this exact
                                    // part (by identity) is filled.
                                    if (contextPart == part) {
                                        for (int i = 0; i < contextObjects.length; i++) {
                                            Object contextObject = contextObjects[i];
                                            // The key rule must stay in step with checkContext: no
                                            // key or a null key stores the value under its class
                                            // name, a Class key under that class's name, and any
                                            // other key under its toString().
                                            if (namedKeys != null) {
                                                Object namedKey = namedKeys[i];
                                                if (namedKey == null)
                                                    eclipseContext.set(contextObject.getClass().getName(), contextObject);
                                                else if (namedKey instanceof Class<?>)
                                                    eclipseContext.set(((Class<?>) namedKey).getName(), contextObject);
                                                else
                                                    eclipseContext.set(namedKey.toString(), contextObject);
                                            } else {
                                                eclipseContext.set(contextObject.getClass().getName(), contextObject);
                                            }
                                        }
                                        // The listener stays subscribed until the matching context
                                        // appears and is then removed, so each part is filled at
                                        // most once.
                                        eventBroker.unsubscribe(this);
                                    }
                                }
                            } catch (Exception exc) {
                                exc.printStackTrace();
                                eventBroker.unsubscribe(this);
                            }
                        }
                    });
        }
    }

    /**
     * Find a part with the provided part descriptor and object in context.
     * 
     * @param partDescriptorId
     *            the ID of the part descriptor of the part
     * @param app
     *            needed to find the {@link MPartStack}
     * @param contextObjects
     *            the context objects
     * @return the part
     * @see #findPartWithNamedContext(String, MApplication, Object[], Object[])
     */
    public static MPart findPart(String partDescriptorId, MApplication app, Object... contextObjects) {
        return findPartWithNamedContext(partDescriptorId, app, null, contextObjects);
    }

    /**
     * Find a part with the provided part descriptor and object in context.
     * 
     * @param partDescriptorId
     *            the ID of the part descriptor of the part
     * @param app
     *            needed to find the {@link MPartStack}
     * @param namedKeys
     *            the key of the contextObjects, can be null to match just by object data
     * @param contextObjects
     *            the context objects
     * @return the part
     * @see #putContextObjects(MPart, IEclipseContext, Object[], Object[])
     */
    public static MPart findPartWithNamedContext(String partDescriptorId, MApplication app, Object[] namedKeys,
            Object[] contextObjects) {

        // Look up the application context...not the workbench window
        IEclipseContext context = app.getContext();

        EModelService modelService = context.get(EModelService.class);
        // Parts are matched by element id, which EPartService.createPart takes from the descriptor
        // id.
        List<MPart> elements = modelService.findElements(app, partDescriptorId, MPart.class, new LinkedList<>());
        for (MPart part : elements) {
            // Skip parts tagged as context unbound
            if (part.getTags().contains(CONTEXT_UNBOUND_TAG)) {
                continue;
            }

            // Skip parts without parent or without context
            if (part.getParent() == null || part.getContext() == null) {
                continue;
            }
            // With no keys and no objects the first rendered part of that descriptor matches.
            if (namedKeys == null && contextObjects.length == 0)
                return part;
            boolean contextMatches = true;

            for (int i = 0; i < contextObjects.length; i++) {
                Object contextObject = contextObjects[i];
                // A null context object makes the part match at once, whatever the remaining
                // entries are.
                if (contextObject == null) {
                    return part; // No context object given, so match just by part type
                } else {

                    // namedKeys, when given, is read at the same index as contextObjects, so it
                    // must be at least as long.
                    Object namedKey = (namedKeys != null) ? namedKeys[i] : null;
                    boolean containsContext = checkContext(part.getContext(), namedKey, contextObject);
                    if (!containsContext) {
                        contextMatches = false;
                        break;
                    }
                }
            }
            if (contextMatches)
                return part;
        }
        return null;
    }

    /**
     * Close the first {@link MPart} with the given <code>partDescriptorId</code> that matches the
     * <code>contextObjects</code> by removing it from its parent.
     * 
     * @param partDescriptorId
     * @param app
     * @param contextObjects
     * @return the found part, or <code>null</code>
     */
    public static MPart closePart(String partDescriptorId, MApplication app, Object... contextObjects) {
        MPart part = findPartWithNamedContext(partDescriptorId, app, null, contextObjects);
        if (part != null && part.getParent() != null) {
            part.getParent().getChildren().remove(part);
        }
        return part;
    }

    /**
     * The Class key and any other key (under its toString(), as putContextObjects stores it) are
     * tried first, then the value's own class name. So a value stored without a key still matches
     * by its class name. Values are compared with equals().
     */
    private static boolean checkContext(IEclipseContext context, Object namedKey, Object contextObject) {
        if (namedKey instanceof Class<?> && context.containsKey(((Class<?>) namedKey).getName())
                && context.get(((Class<?>) namedKey).getName()).equals(contextObject))
            return true;
        else if (namedKey != null && context.containsKey(namedKey.toString())
                && context.get(namedKey.toString()).equals(contextObject))
            return true;
        else if (context.containsKey(contextObject.getClass().getName())
                && context.get(contextObject.getClass().getName()).equals(contextObject))
            return true;
        return false;
    }

    /**
     * Refresh all parts with a method annotated with {@link Refresh} and with the
     * given <code>object</code> parameter or with the class of the given <code>object</code> as an entry in the 
     * {@link Refresh#refreshClasses()}. 
     * 
     * @param partService the {@link EPartService} used to find all parts.
     * @param object the object that the refresh method should have as the parameter or the 
     * 			 class of the given <code>object</code> as an entry in the {@link Refresh#refreshClasses()}.
     */
    public static <T> void refreshParts(EPartService  partService, T object) {
        // A failing part only prints its exception and the remaining parts are still refreshed.
        for (MPart part : partService.getParts()) {
            try {
				refreshPart(part, object);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Refresh the given <code>part</code> if it has a method annotated with {@link Refresh} and with the
     * given <code>object</code> parameter or with the class of the given <code>object</code> as an entry in the 
     * {@link Refresh#refreshClasses()}.
     * 
     * @param part the {@link MPart} that should be refreshed.
     * @param object the object that the refresh method should have as the parameter or the 
     * 			 class of the given <code>object</code> as an entry in the {@link Refresh#refreshClasses()}.
     * 
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    public static <T> void refreshPart(MPart part, T object)
			throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Object o = part.getObject();
        if (o == null) {
        	return;
        }
        // The check runs before any method is invoked, so a part whose CanRefresh methods all
        // return false is not refreshed at all.
        if (!canRefreshPart(part, object)) {
        	return;
        }

        List<Method> methods = DiHelper.getAnnotatedMethod(o.getClass(), Refresh.class);
        for (Method m : methods) {
            Refresh annotation = m.getAnnotation(Refresh.class);
            // At most one branch runs per method. A no-arg method is called when object is null or
            // when object is one of its refreshClasses. A one-parameter method is called only when
            // its parameter type is exactly object's class; a subclass instance does not match.
            if (object == null && m.getParameters().length == 0)
                m.invoke(o);
            else if (Arrays.asList(annotation.refreshClasses()).contains(object))
                m.invoke(o);
            else if (object != null && m.getParameters().length == 1 && m.getParameters()[0].getType() == object.getClass())
            	m.invoke(o, object);
        }
    }

    /**
     * Refresh the {@link MPart} with the given id without a refresh object.
     * 
     * @param partService the {@link EPartService} used to find the {@link MPart}.
     * @param id the {@link MPart#getElementId()} of the {@link MPart} that should be refreshed.
     */
	public static <T> void refreshPart(EPartService  partService, String id) {
        // The id is the part's element id. A missing part is ignored and reflection errors are
        // only printed.
        MPart part = partService.findPart(id);
        if (part != null) {
			try {
				refreshPart(part, null);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}
        }
    }

	/**
	 * Returns whether or not the given <code>part</code> supports a refresh with the given <code>object</code>, i.e. it has 
	 * {@link Refresh} method with the given <code>object</code> as a parameter or with the class of the given <code>object</code>
	 * as an entry in the {@link Refresh#refreshClasses()}. 
	 * <p>
	 * If this part has methods annotated with {@link CanRefresh}, they are also called and at least one of them has to
	 * return <code>true</code> for the part to be able to refresh.
	 * 
	 * @param part the part to check.
	 * @param object the object that the refresh method should have as the parameter or the 
	 * 			 class of the given <code>object</code> as an entry in the {@link Refresh#refreshClasses()}.
	 * @return {@code true} if the part can refresh with the given <code>object</code>; {@code false} otherwise.
	 * 
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	public static <T> boolean canRefreshPart(MPart part, T object)
			throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		if (part == null) {
			return false;
		}
        Object o = part.getObject();
        if (o == null) {
        	return false;
        }

		List<Method> refreshMethods = DiHelper.getAnnotatedMethod(o.getClass(), Refresh.class);
		for (Method refreshMethod : refreshMethods) {
			// Three cases mirror refreshPart. Null object means no-arg refresh. A Class object
			// means refreshClasses membership, which ignores CanRefresh. Any other object means a
			// one-parameter method of exactly its class. The first case that allows a refresh
			// returns true.
			if (refreshMethod.getParameters().length == 0 && object == null) {
				// Only zero-parameter CanRefresh methods decide a no-arg refresh, and having none
				// at all allows it.
				List<Method> methods = DiHelper.getAnnotatedMethod(o.getClass(), CanRefresh.class);
				if (methods.isEmpty()) {
					return true;
				} else {
					// the refresh is allowed if any matching canRefresh method returns true
					for (Method m : methods) {
						if (object == null && m.getParameters().length == 0) {
							// A CanRefresh method must return a non-null Boolean, because equals
							// is called on its result.
							if (m.invoke(o).equals(Boolean.TRUE)) {
								return true;
							}
						}
					}
				}
			} else if (refreshMethod.getParameters().length == 0 && object instanceof Class) {
				Refresh annotation = refreshMethod.getAnnotation(Refresh.class);
	            if (Arrays.asList(annotation.refreshClasses()).contains(object)) {
	                return true;
	            }
			} else if (refreshMethod.getParameters().length == 1 && object != null && refreshMethod.getParameters()[0].getType() == object.getClass()) {

				// Only one-parameter CanRefresh methods decide here and are called with object. If
				// none exist the refresh is allowed.
				List<Method> methods = DiHelper.getAnnotatedMethod(o.getClass(), CanRefresh.class);
				if (methods.isEmpty()) {
					return true;
				} else {
					// the refresh is allowed if any matching canRefresh method returns true
					for (Method m : methods) {
						if (m.getParameters().length == 1) {
							if (m.invoke(o, object).equals(Boolean.TRUE)) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns a <b>copy</b> of the given {@link MMenuElement}.
	 * 
	 * @param menuElement
	 * @return a copy of the given {@link MMenuElement}
	 */
	public static MMenuElement copyMenuElement(MMenuElement menuElement, EModelService modelService) {
		if (menuElement instanceof MDirectMenuItem) {
			MDirectMenuItem dme = (MDirectMenuItem) menuElement;
			MDirectMenuItem item = modelService.createModelElement(MDirectMenuItem.class);
			item.setLabel(dme.getLabel());
			item.setIconURI(dme.getIconURI());
			item.setContributorURI(dme.getContributorURI());
			item.setContributionURI(dme.getContributionURI());
			return item;
		} else if (menuElement instanceof MMenu) {
			MMenu mm = (MMenu) menuElement;
			MMenu item = modelService.createModelElement(MMenu.class);
			item.setLabel(mm.getLabel());
			item.setIconURI(mm.getIconURI());
			for (MMenuElement child : mm.getChildren()) {
				MMenuElement copy = copyMenuElement(child, modelService);
				if (copy != null)
					item.getChildren().add(copy);
			}
			return item;
		} else if (menuElement instanceof MMenuSeparator) {
			return modelService.createModelElement(MMenuSeparator.class);
		} else if (menuElement instanceof MHandledMenuItem) {
			MHandledMenuItem hmi = (MHandledMenuItem) menuElement;
			MHandledMenuItem item = modelService.createModelElement(MHandledMenuItem.class);
			item.setLabel(hmi.getLabel());
			item.setIconURI(hmi.getIconURI());
			item.setContributorURI(hmi.getContributorURI());
			item.setCommand(hmi.getCommand());
			return item;
		}
		return null;
	}

    /**
     * The contribution object is created on first use from its contribution URI in the given
     * context and stored back on the contribution, so later calls reuse the same instance. Without
     * a URI and without an object, null is returned.
     */
    public static Object getContributionObject(IEclipseContext context, MContribution contribution) {
		Object rv = contribution.getObject();
		if (rv == null) {
		    if (contribution.getContributionURI() == null)
		        return null; // no object to instantiate now
		    // The factory is looked up by class name as a string key.
		    IContributionFactory cf = (IContributionFactory) context.get(IContributionFactory.class.getName());
		    rv = cf.create(contribution.getContributionURI(), context);
		    contribution.setObject(rv);
		}
		return rv;
	}
}
