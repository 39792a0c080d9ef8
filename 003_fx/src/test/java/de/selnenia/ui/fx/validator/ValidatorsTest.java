/*
 * Checks the ready-made jidefx validators from Validators. Each validator is called directly with
 * a ValidationObject carrying only the value, and the resulting event type and message are read
 * back. A passing value must return the shared ValidationEvent.OK itself, so those cases are
 * compared by identity.
 */
package de.selnenia.ui.fx.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.selnenia.ui.controlsfx.propertysheet.PropertyItem;

import jidefx.scene.control.validation.ValidationEvent;
import jidefx.scene.control.validation.ValidationObject;
import jidefx.scene.control.validation.Validator;

import org.junit.jupiter.api.Test;

class ValidatorsTest {

	static ValidationEvent check(Validator validator, Object value) {
		return validator.call(new ValidationObject(null, null, value));
	}

	@Test
	void rulesRefuseWhatTheyNameAndPassTheRest() {
		Validator notEmpty = Validators.createNotEmptyValidator();
		assertEquals("The value cannot be empty", check(notEmpty, "").getMessage());
		// NULL_OBJECT counts as empty, while 0 does not.
		assertEquals(ValidationEvent.VALIDATION_ERROR, check(notEmpty, PropertyItem.NULL_OBJECT).getEventType());
		assertSame(ValidationEvent.OK, check(notEmpty, 0));

		Validator noBlank = Validators.createNoBlankCharacterValidator("blank");
		assertEquals("blank", check(noBlank, "a b").getMessage());
		// Only a space counts as a blank: a tab passes, and so does the empty string.
		assertSame(ValidationEvent.OK, check(noBlank, "a\tb"));
		assertSame(ValidationEvent.OK, check(noBlank, ""));

		Validator ip = Validators.createIPv4Validator("ip");
		assertSame(ValidationEvent.OK, check(ip, "192.168.1.20"));
		// An address with an octet of 300 is refused, and so is the IPv6 form "::1".
		assertEquals("ip", check(ip, "300.1.1.1").getMessage());
		assertEquals("ip", check(ip, "::1").getMessage());
		Validator mail = Validators.createEmailValidator("mail", ValidationEvent.VALIDATION_WARNING);
		assertSame(ValidationEvent.OK, check(mail, "someone@example.org"));
		assertEquals(ValidationEvent.VALIDATION_WARNING, check(mail, "someone@").getEventType());

		// The predicate sees NULL_OBJECT as a null new value, so the marker passes this rule.
		Validator positive = Validators.<Integer>createValidator((source, oldValue, newValue) -> newValue == null || newValue > 0, "positive");
		assertSame(ValidationEvent.OK, check(positive, PropertyItem.NULL_OBJECT));
		assertEquals("positive", check(positive, -1).getMessage());

		// The combined validator passes only what both accept. "" is refused by notEmpty and "a b"
		// by noBlank, each with that validator's message.
		Validator combined = Validators.combine(notEmpty, noBlank);
		assertEquals("The value cannot be empty", check(combined, "").getMessage());
		assertEquals("blank", check(combined, "a b").getMessage());
		assertSame(ValidationEvent.OK, check(combined, "ab"));
	}
}
