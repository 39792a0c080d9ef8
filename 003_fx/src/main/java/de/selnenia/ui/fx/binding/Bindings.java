/*
 * Builds derived JavaFX values. Most factories create a property, fill it once, then register an
 * invalidation listener on every source so the computation runs again on each invalidation.
 * Reading each source with getValue makes lazily evaluated sources valid again, so they keep
 * firing on later changes. The arithmetic helpers treat null and non-finite inputs as absent.
 * Other helpers map values in one or both directions, track drift from captured values, and chain
 * boolean or/and.
 */
package de.selnenia.ui.fx.binding;

import de.selnenia.ui.fx.utils.Callback2P;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableObjectValue;
import javafx.beans.value.ObservableValue;
import javafx.util.Callback;

public class Bindings {
	public static ObservableObjectValue<Double> sum(ObservableValue<Double>... params) {
		return sum(v -> true, params);
	}
	
	@SafeVarargs
	public static ObservableObjectValue<Double> sum(Callback<Double, Boolean> filter, ObservableValue<Double>... params) {
		SimpleObjectProperty<Double> sum = new SimpleObjectProperty<>();
		
		Runnable computeSum = () -> {
			Double val = null;
			for(ObservableValue<Double> v : params) {
				if(v.getValue() != null) {
					if(val == null && (Double.isFinite(v.getValue()))) {
						val = 0.0;
					}
					if((Double.isFinite(v.getValue())) && filter.call(v.getValue())) {
						val += v.getValue();
					}
				}
			}
			sum.set(val);
		};
		
		InvalidationListener il = o -> computeSum.run();
		
		// The value is computed before the listeners are attached, so the result holds a value at
		// once; the listener only covers later invalidations.
		computeSum.run();
		for(ObservableValue<Double> param : params) {
			param.addListener(il);
		}
		
		return sum;
	}
	
	/**
	 * Both operands absent gives null. If only minusArg is present, the result is its negation;
	 * for example, a null arg and a minusArg of 4.0 give -4.0.
	 */
	public static ObservableObjectValue<Double> diff(ObservableValue<Double> arg, ObservableValue<Double> minusArg) {
		SimpleObjectProperty<Double> diff = new SimpleObjectProperty<>();
		
		Runnable computeDiff = () -> {
			Double result = null;
			if(arg.getValue() != null && Double.isFinite(arg.getValue())) {
				result = arg.getValue();
			}
			if(minusArg.getValue() != null && Double.isFinite(minusArg.getValue())) {
				if(result == null) {
					result = 0d;
				}
				result -= minusArg.getValue();
			}
			diff.set(result);
		};
		
		InvalidationListener il = o -> computeDiff.run();
		
		computeDiff.run();
		arg.addListener(il);
		minusArg.addListener(il);
		return diff;
	}
	
	/**
	 * The result is never null: a null or non-finite minusArg leaves the constant unchanged, so a
	 * value of 10 and a minusArg of NaN give 10.0.
	 */
	public static ObservableObjectValue<Double> diff(double value, ObservableValue<Double> minusArg) {
		SimpleObjectProperty<Double> diff = new SimpleObjectProperty<>();
		
		Runnable computeDiff = () -> {
			double dVal = value;
			if(minusArg.getValue() != null && Double.isFinite(minusArg.getValue())) {
				dVal -= minusArg.getValue();
			}
			diff.set(dVal);
		};
		
		InvalidationListener il = o -> computeDiff.run();
		
		computeDiff.run();
		minusArg.addListener(il);
		return diff;
	}
	
	/**
	 * The product starts from 1.0, so no inputs yield 1.0. Any null or non-finite input makes the
	 * product null and ends the loop; for example, 2, 3, null gives null.
	 */
	@SafeVarargs
	public static ObservableObjectValue<Double> mult(ObservableValue<? extends Number>... params) {
		SimpleObjectProperty<Double> mult = new SimpleObjectProperty<>();
		
		Runnable computeMult = () -> {
			Double val = 1d;
			for(ObservableValue<? extends Number> v : params) {
				if(v.getValue() != null && Double.isFinite(v.getValue().doubleValue())) {
					val *= v.getValue().doubleValue();
				} else {
					val = null;
					break;
				}
			}
			mult.set(val);
		};
		
		InvalidationListener il = o -> computeMult.run();
		
		computeMult.run();
		for(ObservableValue<? extends Number> param : params) {
			param.addListener(il);
		}
		
		return mult;
	}
	
	/**
	 * The result is null unless param is non-null and finite; a value of 0.5 and a param of 8 give
	 * 4.0.
	 */
	public static ObservableObjectValue<Double> mult(double value, ObservableValue<? extends Number> param) {
		SimpleObjectProperty<Double> mult = new SimpleObjectProperty<>();
		
		Runnable computeMult = () -> {
			mult.set((param.getValue() != null && Double.isFinite(param.getValue().doubleValue())) ? param.getValue().doubleValue() * value : null);
		};
		
		InvalidationListener il = o -> computeMult.run();
		
		computeMult.run();
		param.addListener(il);
		
		return mult;
	}
	
	public static ObservableObjectValue<Double> div(ObservableValue<? extends Number> numerator, ObservableValue<? extends Number> divisor) {
		SimpleObjectProperty<Double> div = new SimpleObjectProperty<>();
		
		Runnable computeDiv = () -> {
			Double val = null;
			if(numerator.getValue() != null && divisor.getValue() != null && Double.isFinite(numerator.getValue().doubleValue()) && Double.isFinite(divisor.getValue().doubleValue())) {
				// A zero divisor with finite operands gives NaN, unlike the null given for missing
				// or non-finite operands; 6 over 3 gives 2.0.
				if(divisor.getValue().doubleValue() != 0.0) {
					val = numerator.getValue().doubleValue() / divisor.getValue().doubleValue();
				} else {
					val = Double.NaN;
				}
			}
			
			div.setValue(val);
		};
		
		InvalidationListener il = o -> computeDiv.run();
		computeDiv.run();
		numerator.addListener(il);
		divisor.addListener(il);
		
		return div;
	}
	
	/**
	 * The mapping runs at creation and on every invalidation, using whatever the source holds, so
	 * it must accept null when the source can be null.
	 */
	public static <S, T> ObservableObjectValue<T> map(ObservableValue<S> observable, Callback<S, T> mapping) {
		SimpleObjectProperty<T> result = new SimpleObjectProperty<T>(mapping.call(observable.getValue()));
		observable.addListener((InvalidationListener) o -> result.set(mapping.call(observable.getValue())));
		return result;
	}
	
	/**
	 * One shared listener recomputes from both current values when either source is invalidated.
	 */
	public static <P1, P2, R> ObservableObjectValue<R> map(ObservableValue<P1> observable1, ObservableValue<P2> observable2, Callback2P<P1, P2, R> callback) {
		SimpleObjectProperty<R> result = new SimpleObjectProperty<R>(callback.call(observable1.getValue(), observable2.getValue()));
		InvalidationListener il = o -> result.setValue(callback.call(observable1.getValue(), observable2.getValue()));
		observable1.addListener(il);
		observable2.addListener(il);
		return result;
	}
	
	/**
	 * Each listener writes to the other side only when the converted value differs, judged by null
	 * checks and equals. Without this check, each write would trigger the opposite listener
	 * without end. The initial value comes from mapping alone, and observable is not written at
	 * creation.
	 */
	public static <S, T> ObjectProperty<T> mapBidirectional(ObjectProperty<S> observable, Callback<S, T> mapping, Callback<T, S> reverseMapping) {
		SimpleObjectProperty<T> result = new SimpleObjectProperty<T>(mapping.call(observable.get()));
		observable.addListener((InvalidationListener) il -> {
			T newValue = mapping.call(observable.get());
			T oldValue = result.get();
			
			if((newValue == null && oldValue != null) ||
					(newValue != null && oldValue == null) ||
					(newValue != null && !newValue.equals(oldValue))) {
				result.set(newValue);
			}
		});
		// A value set on result is converted back with reverseMapping. After a change on
		// observable, the round trip stops here when reverseMapping(mapping(x)) equals x.
		result.addListener((InvalidationListener) il -> {
			S newValue = reverseMapping.call(result.get());
			S oldValue = observable.get();
			
			if((newValue == null && oldValue != null) || (newValue != null && oldValue == null) || (newValue != null && !newValue.equals(oldValue))) {
				observable.set(newValue);
			}
		});
		return result;
	}
	
	/**
	 * Both directions use the system default zone at each call, and null stays null. For a local
	 * time in a daylight-saving gap or overlap, atZone picks the offset, so a round trip may shift
	 * that local time.
	 */
	public static ObjectProperty<LocalDateTime> mapBidirectionalToLocalDateTime(ObjectProperty<Instant> observable) {
		return mapBidirectional(observable, instant -> instant != null ? LocalDateTime.ofInstant(instant, ZoneOffset.systemDefault()) : null, ldt -> ldt != null ? ldt.atZone(ZoneOffset.systemDefault()).toInstant() : null);
	}
	
	/**
	 * The flag reports whether any source differs from the value it held at this call. It starts
	 * false and is recomputed only on an invalidation, so it returns to false once every source is
	 * back to its starting value. A source passed twice is stored once.
	 */
	public static ObservableBooleanValue createHasChangesProperty(ObservableValue<?>... observables) {
		BooleanProperty hasChanges = new SimpleBooleanProperty();
		Map<ObservableValue<?>, Object> initialValues = new HashMap<>();
		
		for(ObservableValue<?> observable : observables) {
			initialValues.put(observable, observable.getValue());
		}
		
		InvalidationListener check = o -> {
			boolean changesFound = false;
			for(Map.Entry<ObservableValue<?>, Object> entry : initialValues.entrySet()) {
				Object initialValue = entry.getValue();
				Object currentValue = entry.getKey().getValue();
				
				if((initialValue == null && currentValue != null) || (initialValue != null && currentValue == null) ||
						(initialValue != null && !initialValue.equals(currentValue))) {
					
					changesFound = true;
					break;
				}
				
			}
			hasChanges.set(changesFound);
		};
		
		initialValues.keySet().forEach(o -> o.addListener(check));
		
		return hasChanges;
	}

	/**
	 * An empty argument list throws IllegalArgumentException, and a single argument is returned as
	 * is. Otherwise the JavaFX or bindings are chained from left to right.
	 */
	public static ObservableBooleanValue or(ObservableBooleanValue... params) {
		if(params.length == 0) {
			throw new IllegalArgumentException();
		} else if(params.length == 1) {
			return params[0];
		}
		
		ObservableBooleanValue res = params[0];
		
		for(int i = 0; i < params.length; i++) {
			res = javafx.beans.binding.Bindings.or(res, params[i]);
		}
		return res;
	}
	

	/**
	 * This mirrors or: empty input throws, a single input is returned unchanged, and more inputs
	 * are chained through JavaFX and bindings.
	 */
	public static ObservableBooleanValue and(ObservableBooleanValue... params) {
		if(params.length == 0) {
			throw new IllegalArgumentException();
		} else if(params.length == 1) {
			return params[0];
		}
		
		ObservableBooleanValue res = params[0];
		
		for(int i = 0; i < params.length; i++) {
			res = javafx.beans.binding.Bindings.and(res, params[i]);
		}
		return res;
	}
}
