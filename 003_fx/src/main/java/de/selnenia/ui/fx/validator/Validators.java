/*
 * Builds jidefx Validator objects that look at the new value of a ValidationObject and return
 * either ValidationEvent.OK or a new event with a given severity, code 0 and a message. Factories
 * cover non-empty values, strings without space, CR or LF, IPv4 addresses, email addresses and
 * arbitrary predicates, and combine chains validators, stopping at the first non-OK result. The
 * empty, blank and predicate validators treat PropertyItem.NULL_OBJECT like null. Every overload
 * that takes no severity uses VALIDATION_ERROR.
 */
package de.selnenia.ui.fx.validator;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;
import de.selnenia.ui.fx.Messages;

import javafx.event.EventType;

import jidefx.scene.control.validation.ValidationEvent;
import jidefx.scene.control.validation.ValidationObject;
import jidefx.scene.control.validation.Validator;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.commons.validator.routines.InetAddressValidator;

public class Validators {

    public static final String        DEFAULT_EMPTY_MESSAGE = Messages.validator_Validators_cannot_be_empty;
    /**
     * Its predicate always returns true, so this validator always answers OK and the null message
     * is never shown.
     */
    public static final Validator     OK                    = Validators
            .createValidator( ( o,
                    ov,
                    nv ) -> true, null );
    /**
     * These are the only characters the no-blank validator looks for, so a tab character still
     * passes.
     */
    public static final char[]        BLANK_CHARACTERS = {
            // (space) (CR) (LF)
            0x0020, 0x000D, 0x000A
    };

    public static Validator createNotEmptyValidator() {
        return createNotEmptyValidator( DEFAULT_EMPTY_MESSAGE );
    }

    public static Validator createNotEmptyValidator(String message) {
        return createNotEmptyValidator( message, ValidationEvent.VALIDATION_ERROR );
    }

    public static Validator createNotEmptyValidator(final String message, EventType<ValidationEvent> severity) {
        return new Validator() {
            @Override
            public ValidationEvent call(ValidationObject param) {
                Object newValue = param.getNewValue();
                // Null and NULL_OBJECT both fail with the given severity, while a non-String value
                // that is not null always passes.
                if (newValue == null || newValue == PropertyItem.NULL_OBJECT) {
                    return new ValidationEvent( severity, 0, message );
                }
                if (newValue instanceof String) {
                    String newStr = (String) newValue;
                    // Only a zero-length string fails, so a string of spaces such as " " passes
                    // this check.
                    if (newStr.isEmpty()) {
                        return new ValidationEvent( severity, 0, message );
                    }
                }
                return ValidationEvent.OK;
            }

        };

    }

    public static Validator createNoBlankCharacterValidator(final String message) {
        return createNoBlankCharacterValidator( message, ValidationEvent.VALIDATION_ERROR );
    }

    public static Validator createNoBlankCharacterValidator(final String message, EventType<ValidationEvent> severity) {
        return new Validator() {
            @Override
            public ValidationEvent call(ValidationObject param) {
                Object newValue = param.getNewValue();
                // A null value, NULL_OBJECT or any non-String value skips the checks below and is
                // reported as OK.
                if (newValue != null && newValue != PropertyItem.NULL_OBJECT && newValue instanceof String) {
                    String str = (String) newValue;
                    if (str.isEmpty()) {
                        return ValidationEvent.OK; // Use createNotEmptyValidator() before if needed
                    }
                    // Each blank character is searched for in turn; for "a b", indexOf(' ')
                    // returns 1, so an event with the given severity is returned.
                    for (int i = 0 ; i < BLANK_CHARACTERS.length ; i++) {
                        if (str.indexOf( BLANK_CHARACTERS[i] ) >= 0) {
                            return new ValidationEvent( severity, 0, message );
                        }
                    }
                }
                return ValidationEvent.OK;
            }
        };
    }

    public static Validator createIPv4Validator(final String message) {
        return new Validator() {
            private InetAddressValidator inetValidator = new InetAddressValidator();

            @Override
            public ValidationEvent call(ValidationObject param) {
                // The new value is cast to String, so a non-String value throws
                // ClassCastException. Null and "" count as valid, so pair this with a not-empty
                // validator to require input.
                String text = (String) param.getNewValue();
                if (text == null || text.isEmpty()) {
                    return ValidationEvent.OK;
                }
                if (!this.inetValidator.isValidInet4Address( text )) {
                    return new ValidationEvent( ValidationEvent.VALIDATION_ERROR, 0, message );
                }
                return ValidationEvent.OK;
            }
        };
    }

    public static Validator createEmailValidator(final String message) {
        return createEmailValidator( message, ValidationEvent.VALIDATION_ERROR );
    }

    public static Validator createEmailValidator(final String message, EventType<ValidationEvent> severity) {
        return new Validator() {
            private EmailValidator emailValidator = EmailValidator.getInstance();

            @Override
            public ValidationEvent call(ValidationObject param) {
                // As with the IPv4 validator, the value must be a String or null, and null or ""
                // is reported as OK.
                String text = (String) param.getNewValue();
                if (text == null || text.isEmpty()) {
                    return ValidationEvent.OK;
                }
                if (!this.emailValidator.isValid( text )) {
                    return new ValidationEvent( severity, 0, message );
                }
                return ValidationEvent.OK;
            }
        };
    }

    /**
     * Combine One or more validators.
     * The result of the first validator that does not return OK is returned.
     *
     * @param validators
     *            the validators to combine
     * @return the combined validator
     */
    public static Validator combine(final Validator... validators) {
        return new Validator() {

            @Override
            public ValidationEvent call(ValidationObject param) {
                // Validators run in array order and results are compared by identity with
                // ValidationEvent.OK. For combine(createNotEmptyValidator(),
                // createEmailValidator(m)) on "", the not-empty error is returned and the email
                // check never runs. An empty array yields OK.
                for (Validator validator : validators) {
                    ValidationEvent event = validator.call( param );
                    if (event != ValidationEvent.OK) {
                        return event;
                    }
                }
                return ValidationEvent.OK;
            }
        };
    }

    public static <T> Validator createValidator(ValidatorPredicate<T> predicate, String message) {
        return Validators.createValidator( predicate, ValidationEvent.VALIDATION_ERROR, message );
    }

    public static <T> Validator createValidator(final ValidatorPredicate<T> predicate, EventType<ValidationEvent> severity, final String message) {
        return new Validator() {
            @SuppressWarnings("unchecked")
            @Override
            public ValidationEvent call(ValidationObject param) {
                // NULL_OBJECT becomes null for both values; the cast is unchecked, so a value of
                // another type only fails where the predicate uses it as T.
                T oldValue = param.getOldValue() == PropertyItem.NULL_OBJECT ? null : (T) param.getOldValue();
                T newValue = param.getNewValue() == PropertyItem.NULL_OBJECT ? null : (T) param.getNewValue();
                // The predicate is called even for null or empty values; true maps to OK, false to
                // a new event with the given severity and message.
                boolean isValid = predicate.validate( param.getSource(), oldValue, newValue );
                return isValid ? ValidationEvent.OK : new ValidationEvent( severity, 0, message );
            }
        };
    }

    public static interface ValidatorPredicate<T> {

        /**
         * Validate the object.
         * This method is always called, also if value is empty and no "empty validator" is applied
         *
         * @param source
         *            the source of the event
         * @param oldValue
         *            the value before modification
         * @param newValue
         *            the value after modification
         * @return true if object is valid, false otherwise
         */
        public boolean validate(Object source, T oldValue, T newValue);
    }
}
