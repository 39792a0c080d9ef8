/*
 * Builds a small e4 application in plain Java. It fills one Eclipse context with stub services and
 * with the real model and part services. It then assembles an application model with one window,
 * three perspectives and an editor stack, renders the window through the stub presentation engine,
 * and makes the library's addon and parts by injection. The constructor's order matters: services
 * must be in the context before createGui, the part service needs the window context that
 * rendering creates, and the addon and parts come after every service is set. execute then runs
 * handlers against whichever context is active.
 */
package de.selnenia.ui.example.e4;

import de.selnenia.ui.fx.parts.TaskProgressViewPart;
import de.selnenia.ui.fx.perspectiveswitcher.addons.Init;
import de.selnenia.ui.fx.perspectiveswitcher.parts.PerspectiveSwitcherPart;
import de.selnenia.ui.stubs.e4.ContributionFactoryStub;
import de.selnenia.ui.stubs.e4.EventBrokerStub;
import de.selnenia.ui.stubs.e4.LocaleChangeServiceStub;
import de.selnenia.ui.stubs.e4.LoggerStub;
import de.selnenia.ui.stubs.e4.PresentationEngineStub;
import de.selnenia.ui.stubs.e4.WorkbenchStub;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javafx.scene.Group;
import javafx.scene.layout.BorderPane;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.contributions.IContributionFactory;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.ILocaleChangeService;
import org.eclipse.e4.ui.internal.workbench.ActivePartLookupFunction;
import org.eclipse.e4.ui.internal.workbench.ModelServiceImpl;
import org.eclipse.e4.ui.internal.workbench.PartServiceImpl;
import org.eclipse.e4.ui.internal.workbench.UIEventPublisher;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.model.application.descriptor.basic.MPartDescriptor;
import org.eclipse.e4.ui.model.application.ui.advanced.MAdvancedFactory;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;

/**
 * Does the part of the e4 workbench for the library's e4 code, and no more: the application
 * context and model (a window with a perspective stack, a part stack tagged "editors" and an
 * editor part descriptor), the Init addon, the perspective switcher as a tool control, the task
 * progress view and the handlers, each made and called by injection as the workbench does.
 */
public class E4Host {

	/**
	 * Tests pass this id to PartUtils to open, find and close editors made from the descriptor
	 * below.
	 */
	public static final String EDITOR_DESCRIPTOR_ID = "de.selnenia.ui.example.editor";
	/**
	 * Tests name this id as the target stack when adding a part through PartUtils.addPart.
	 */
	public static final String EDITORS_STACK_ID = "org.eclipse.e4.primaryDataStack";

	/**
	 * Root of the context tree: values set here are seen by the window, part, switcher and
	 * progress contexts created from it, unless a child sets its own.
	 */
	final IEclipseContext appContext = EclipseContextFactory.create("application");
	final MApplication application = MApplicationFactory.INSTANCE.createApplication();
	final MWindow window = MBasicFactory.INSTANCE.createTrimmedWindow();
	final MPerspectiveStack perspectiveStack = MAdvancedFactory.INSTANCE.createPerspectiveStack();
	/**
	 * Added only to the first perspective; tests read its children to see which editors are open.
	 */
	final MPartStack editors = MBasicFactory.INSTANCE.createPartStack();
	final WorkbenchStub workbench;
	/**
	 * Made after rendering, in the window's context, and also set in the application context so
	 * handlers made there find it.
	 */
	final EPartService partService;
	/** The tool control's place in the window. */
	final Group switcher = new Group();
	/** The task progress view part's place in the window. */
	final BorderPane progressView = new BorderPane();

	public E4Host(Runnable onClose) {
		application.setElementId("de.selnenia.ui.example");
		application.setContext(appContext);
		appContext.set(MApplication.class, application);
		// One broker serves both sides: the presentation engine's constructor subscribes to it,
		// and the UIEventPublisher finds it in this context, so model changes reach the engine.
		IEventBroker eventBroker = new EventBrokerStub();
		appContext.set(IEventBroker.class, eventBroker);
		appContext.set(Logger.class, new LoggerStub());
		appContext.set(IExtensionRegistry.class, modelRegistry());
		appContext.set(IContributionFactory.class, new ContributionFactoryStub());
		appContext.set(IPresentationEngine.class, new PresentationEngineStub(eventBroker));
		appContext.set(EModelService.class, new ModelServiceImpl(appContext));
		// A context function, so the active part is worked out on each lookup from the active
		// context chain rather than being stored.
		appContext.set(IServiceConstants.ACTIVE_PART, new ActivePartLookupFunction());
		// The exit test sees this callback run after ExitHandler has executed.
		workbench = new WorkbenchStub(application, onClose);
		appContext.set(IWorkbench.class, workbench);
		((Notifier) application).eAdapters().add(new UIEventPublisher(appContext));

		// Fully qualified because the other MBasicFactory, from ui.basic, is imported.
		MPartDescriptor editor = org.eclipse.e4.ui.model.application.descriptor.basic.MBasicFactory.INSTANCE.createPartDescriptor();
		editor.setElementId(EDITOR_DESCRIPTOR_ID);
		editor.setCloseable(true);
		// Lets showPart make a second editor for another document; the tests keep "doc" and
		// "other" open side by side.
		editor.setAllowMultiple(true);
		// ContributionFactoryStub keeps only the text after the last '/', here the class name, and
		// loads that from the class path.
		editor.setContributionURI("bundleclass://example/" + EditorPart.class.getName());
		application.getDescriptors().add(editor);

		editors.setElementId(EDITORS_STACK_ID);
		editors.getTags().add("editors");
		for (String name : new String[] { "Edit", "Review", "Publish" }) {
			MPerspective perspective = MAdvancedFactory.INSTANCE.createPerspective();
			// For example, "Review" gives the id "de.selnenia.ui.example.review".
			perspective.setElementId("de.selnenia.ui.example." + name.toLowerCase());
			perspective.setLabel(name);
			perspectiveStack.getChildren().add(perspective);
		}
		perspectiveStack.getChildren().get(0).getChildren().add(editors);
		// Selecting the first perspective makes the switcher start on "Edit", as the switcher test
		// expects.
		perspectiveStack.setSelectedElement(perspectiveStack.getChildren().get(0));
		window.getChildren().add(perspectiveStack);
		application.getChildren().add(window);
		application.setSelectedElement(window);

		// The whole model is built before this call, so the engine renders it in one pass. Until
		// then window.getContext() is null, and the next lines depend on it. After rendering,
		// children added to a rendered container are rendered by the engine's subscription.
		appContext.get(IPresentationEngine.class).createGui(window);
		// Made in the window context so that it works on this window.
		partService = ContextInjectionFactory.make(PartServiceImpl.class, window.getContext());
		window.getContext().set(EPartService.class, partService);
		appContext.set(EPartService.class, partService);
		// Made by injection so its fields get the application and the broker set above.
		appContext.set(ILocaleChangeService.class, ContextInjectionFactory.make(LocaleChangeServiceStub.class, appContext));

		ContextInjectionFactory.make(Init.class, appContext);
		// Each child context gets its JavaFX container under that container's type, so the part
		// made in it can have the Group or BorderPane injected.
		IEclipseContext toolControl = window.getContext().createChild("switcher");
		toolControl.set(Group.class, switcher);
		ContextInjectionFactory.make(PerspectiveSwitcherPart.class, toolControl);
		IEclipseContext progress = window.getContext().createChild("progress");
		progress.set(BorderPane.class, progressView);
		ContextInjectionFactory.make(TaskProgressViewPart.class, progress);
	}

	/**
	 * The extension registry that the model service reads the model's element classes from, as
	 * the workbench's plug-ins declare them.
	 */
	private static IExtensionRegistry modelRegistry() {
		// The same token object goes to addContribution below; the registry checks it against the
		// one it was created with.
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		// The contributor name below becomes the namespace, so the point's full id is
		// "org.eclipse.e4.workbench.model.definition" + ".enrichment", which is the id the
		// extension names.
		StringBuilder xml = new StringBuilder("<plugin><extension-point id=\"enrichment\" name=\"enrichment\"/>"
				+ "<extension point=\"org.eclipse.e4.workbench.model.definition.enrichment\">");
		// One element from each EMF package (basic, advanced and menu) supplies that package's
		// nsURI for a definitionEnrichment entry.
		for (Object element : new Object[] { MBasicFactory.INSTANCE.createPart(), MAdvancedFactory.INSTANCE.createPerspective(),
				MMenuFactory.INSTANCE.createMenu() }) {
			xml.append("<definitionEnrichment ePackageNS=\"").append(((EObject) element).eClass().getEPackage().getNsURI()).append("\"/>");
		}
		xml.append("</extension></plugin>");
		// Not persisted (false), named "model", with no translation bundle (null).
		registry.addContribution(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)),
				ContributorFactorySimple.createContributor("org.eclipse.e4.workbench.model.definition"), false, "model", null, token);
		return registry;
	}

	/**
	 * Runs a handler as a command does: @Execute only when @CanExecute says yes, both in the active
	 * context.
	 * 
	 * @return whether it ran
	 */
	public boolean execute(Class<?> handlerClass) {
		// A fresh handler on each call, made in the application context, so no state carries over
		// between calls.
		Object handler = ContextInjectionFactory.make(handlerClass, appContext);
		// Follows the chain of active children, for example down to the active part's context, so
		// values such as the active part resolve from there.
		IEclipseContext active = appContext.getActiveLeaf();
		// Defaults to TRUE when the handler has no @CanExecute method, so only an explicit FALSE
		// stops the run; for example, SaveHandler with no dirty part gives false.
		if (Boolean.FALSE.equals(ContextInjectionFactory.invoke(handler, CanExecute.class, active, Boolean.TRUE))) {
			return false;
		}
		// Whatever @Execute returns is discarded; the null default covers handlers that have no
		// such method.
		ContextInjectionFactory.invoke(handler, Execute.class, active, null);
		return true;
	}
}
