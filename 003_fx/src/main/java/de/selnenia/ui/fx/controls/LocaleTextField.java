/*
 * Keeps a multilingual value, its JSON form and the plain text for the selected locale consistent
 * through four invalidation listeners, plus a showing/armed state for a skin. Setting the value
 * rewrites the text and the JSON string; switching the locale rewrites only the text; editing the
 * text stores a changed copy of the value; setting the JSON string parses it into the value. Each
 * listener compares against the current value before writing, so one change settles instead of
 * cycling between properties. Show and hide fire combo-box events around the showing state, and
 * both states drive CSS pseudo-classes.
 */
package de.selnenia.ui.fx.controls;

import de.selnenia.ui.fx.controls.skins.LocaleTextFieldSkin;
import de.selnenia.ui.text.LocaleDescriptor;
import de.selnenia.ui.text.LocaleDescriptors;
import de.selnenia.ui.text.LocaleText;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.event.Event;
import javafx.scene.AccessibleAttribute;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

/**
 * Text field containing a {@link LocaleText}, which simply consists of
 * a {@link #textProperty()} and a corresponding {@link #valueProperty()}.
 * 
 * Changing the {@link #getLocale()} will change the {@link #getText()} to the
 * text of the value for that locale.
 * 
 * To enable this feature a list of available locale descriptors has to be
 * provided, respectively all the accessible locales.
 */
public class LocaleTextField extends Control {
    /**
     * Toggled on and off by the invalidated() override of the lazily created showing property.
     */
    private static final PseudoClass PSEUDO_CLASS_SHOWING = PseudoClass.getPseudoClass("showing");
    private static final PseudoClass PSEUDO_CLASS_ARMED = 
            PseudoClass.getPseudoClass("armed");
    
    private final SimpleObjectProperty<Locale> locale = new SimpleObjectProperty<>();
    private final ObservableList<Locale> locales = FXCollections.observableArrayList();
    private final SimpleStringProperty text = new SimpleStringProperty();
    private final SimpleStringProperty localeText = new SimpleStringProperty();
    private final SimpleObjectProperty<LocaleText> value = new SimpleObjectProperty<>();
    private final SimpleStringProperty promptText = new SimpleStringProperty();
    /**
     * Filled once in the constructor; a duplicate locale keeps the last descriptor here but
     * appears twice in the locales list.
     */
    private final Map<Locale, LocaleDescriptor> localeDescriptors = new HashMap<>();
    /**
     * Null until showingPropertyImpl() first runs; every access goes through that method.
     */
    private ReadOnlyBooleanWrapper showing;
    
    /**
     * default constructor as wrapper for 
     * 
     * LocaleTextField(Locale locale, LocaleDescriptor[ ] localeDescriptors)
     * 
     * @see LocaleTextField#LocaleTextField(Locale, LocaleDescriptor[ ])
     */
    public LocaleTextField() {
        this(Locale.getDefault(), LocaleDescriptors.getDescriptors());
    }
    
    /**
     * 
     * @param locale The initially selected locale
     * 
     * @param localeDescriptors List of all descriptors to be used.
     */
    public LocaleTextField(Locale locale, LocaleDescriptor[ ] localeDescriptors) {
        // The stylesheet is looked up next to this class in its package.
        getStylesheets().add(LocaleTextField.class.getResource(
                "locale-text-field.css").toExternalForm());
        
        // Set before any listener is attached, so the initial locale triggers no text update.
        this.locale.set(locale);
        
        for (LocaleDescriptor ld : localeDescriptors) {
            locales.add(ld.getLocale());
            this.localeDescriptors.put(ld.getLocale(), ld);
        }
        
        /* local text must be updated if value changes */
        value.addListener((InvalidationListener) il -> {
            LocaleText localeText = getValue();
            // Setting the text fires the text listener, which finds the same string for the
            // current locale and returns without building a new value; for example, value
            // {de:"Haus", en:"house"} with locale en writes "house", and the listener sees oldText
            // "house" and stops.
            setText(
                    localeText != null ?
                            localeText.getText(getLocale()) :
                                null);
            
            // The localeText listener then finds this string equal to getValue().toJson() and
            // leaves the value alone.
            setLocaleText(localeText != null ? localeText.toJson() : null);
            
            notifyAccessibleAttributeChanged(AccessibleAttribute.TEXT);
        });

        /* local text must be updated if locale changes */
        this.locale.addListener((InvalidationListener) il -> {
            // The JSON string is not touched here because the value itself has not changed.
            LocaleText localeText = getValue();
            setText(localeText != null ?
                            localeText.getText(getLocale()) :
                                null);

            notifyAccessibleAttributeChanged(AccessibleAttribute.TEXT);
        });

        /* value must be updated if the serialized locale text changes */
        this.localeText.addListener((InvalidationListener) il -> {
            String text = getLocaleText();
            // Both sides already empty, so there is nothing to reconcile.
            if (text == null && getValue() == null)
                return;

            if (text == null)
                setValue(null);
            else if (getValue() == null) {
                // With no value yet, the string is parsed as JSON; on failure the raw string
                // becomes the text of each descriptor locale passed to the constructor, so "abc"
                // with descriptors de and en becomes {de:"abc", en:"abc"}.
                try {
                    setValue(LocaleText.parse(text));
                }
                catch (Exception e) {
                    // not parseable: use the plain text for every locale
                    LocaleText localeText = new LocaleText();
                    for (LocaleDescriptor descr : localeDescriptors)
                        localeText.setText(descr.getLocale(), text);
                    setValue(localeText);
                }
            }
            else if (!text.equals(getValue().toJson()))
                setValue(LocaleText.tryParse(text));
        });
        
        /* value must be updated when text changes */
        this.text.addListener((InvalidationListener) il -> {
            String text = getText();
            LocaleText oldLocaleText = getValue();
            if (text == null && oldLocaleText == null)
                return;
            
            // Returning early here is what stops the echo from the value and locale listeners from
            // creating a new value.
            if (oldLocaleText != null) {
                // check if the text has changed for current locale
                String oldText = oldLocaleText.getText(getLocale());
                if (oldText == null && text == null)
                    return;
                else if (oldText != null && oldText.equals(text))
                    return;
            }
            
            // A copy is stored so the old instance is left unchanged and the value property
            // receives a new object, which fires its listener.
            LocaleText localeText = oldLocaleText != null ?
                    oldLocaleText.copy() :
                        new LocaleText();
            
            localeText.setText(getLocale(), text);
            
            setValue(localeText);
        });
        
        /* only one time focus */
        getProperties().addListener((MapChangeListener.Change<? extends Object, ? extends Object> change) -> {
            // The key is compared by reference, so only an identical String instance matches;
            // removing the entry makes each put a one-time focus request, and the removal's own
            // change is ignored because wasAdded() is false.
            if (change.wasAdded() && change.getKey() == "FOCUSED") {
                setFocused((Boolean) change.getValueAdded());
                getProperties().remove("FOCUSED");
            }
        });
    }
    
    @Override
    protected Skin<?> createDefaultSkin() {
        // The skin presents the control; this class holds only state.
        return new LocaleTextFieldSkin(this);
    }
    
    public final LocaleDescriptor getLocaleDescriptor(Locale locale) {
        // Returns null for a locale without a descriptor.
        return localeDescriptors.get(locale);
    }
    
    public final Locale getLocale () {
        return locale.get();
    }
    
    public final void setLocale(Locale locale) {
        this.locale.set(locale);
    }
    
    public final ObjectProperty<Locale> localeProperty() {
        return locale;
    }
    
    /**
     * The live list of locales in descriptor order; changes to it do not update the descriptor
     * map.
     */
    public final javafx.collections.ObservableList<Locale> getLocales() {
        return locales;
    }
    
    public final String getText() {
        return text.get();
    }
    
    public final void setText(String text) {
        this.text.set(text);
    }
    
    public final StringProperty textProperty() {
        return text;
    }
    
    public final String getLocaleText() {
        return localeText.get();
    }
    
    public final void setLocaleText(String text) {
        localeText.set(text);
    }
    
    public final StringProperty localeTextProperty() {
        return localeText;
    }
    
    public final LocaleText getValue() {
        return value.get();
    }
    
    public final void setValue(LocaleText value) {
        this.value.set(value);
    }
    
    public final ObjectProperty<LocaleText> valueProperty() {
        return value;
    }
    
    public final StringProperty promptTextProperty() {
        return promptText;
    }
    
    public final String getPromptText() {
        return promptText.get();
    }
    
    public final void setPromptText(String value) {
        this.promptText.set(value);
    }
    
    public ReadOnlyBooleanProperty showingProperty() {
        // Callers get only the read-only view; the state changes only through show() and hide().
        return showingPropertyImpl().getReadOnlyProperty();
    }
    
    public final boolean isShowing() { return showingPropertyImpl().get(); }
    
    
    private void setShowing(boolean value) {
        // ON_SHOWING or ON_HIDING fires before the state changes and ON_SHOWN or ON_HIDDEN after
        // it, so handlers can tell the phase; the ComboBoxBase event types are reused.
        Event.fireEvent(this,
                value ? new Event(ComboBoxBase.ON_SHOWING) :
                        new Event(ComboBoxBase.ON_HIDING));
        
        showingPropertyImpl().set(value);

        Event.fireEvent(this,
                value ? new Event(ComboBoxBase.ON_SHOWN) :
                        new Event(ComboBoxBase.ON_HIDDEN));
    }
    
    private ReadOnlyBooleanWrapper showingPropertyImpl() {
        if (showing == null) {
            showing = new ReadOnlyBooleanWrapper(false) {

                @Override
                protected void invalidated() {
                    // Keeps the :showing pseudo-class and the accessible EXPANDED attribute in
                    // step with the state.
                    pseudoClassStateChanged(PSEUDO_CLASS_SHOWING, get());
                    notifyAccessibleAttributeChanged(AccessibleAttribute.EXPANDED);
                }

                @Override
                public Object getBean() {
                    return LocaleTextField.this;
                }

                @Override
                public String getName() {
                    return "showing";
                }
            };
        }
        
        return showing;
    }
    
    public BooleanProperty armedProperty() {
        return armed;
    }
    
    private final void setArmed(boolean value) {
        armedProperty().set(value);
    }
    
    public final boolean isArmed() {
        return armedProperty().get();
    }
    
    /**
     * Initialized with the other fields before the constructor body runs, so armedProperty() never
     * returns null.
     */
    private BooleanProperty armed = new SimpleBooleanProperty(this, "armed", false) {
        @Override protected void invalidated() {
            // Toggles the :armed pseudo-class whenever the value changes.
            pseudoClassStateChanged(PSEUDO_CLASS_ARMED, get());
        }
    };
    
    
    public void show() {
        // Disabled fields do not open; show() does not check isShowing(), so a second call fires
        // the events again without changing the property.
        if (!isDisabled())
            setShowing(true);
    }
    
    public void hide() {
        // Only a showing field fires the hiding events.
        if (isShowing())
            setShowing(false);
    }
    
    public void arm() {
        // A bound armed property is left to its binding, since setting it would throw.
        if (!armedProperty().isBound())
            setArmed(true);
    }
    
    public void disarm() {
        if (!armedProperty().isBound())
            setArmed(false);
    }
}
