package melvotra.util;

import java.util.function.Predicate;

/** A range of allowed values, each end optionally checked and inclusive; tests a value against it. */
public interface ValueRange<T> extends Predicate<T> {
	boolean isMinInclusive();
	boolean isMaxInclusive();
	T getMinValue();
	void setMinValue(T min);
	T getMaxValue();
	void setMaxValue(T max);
	boolean checksMin();
	boolean checksMax();
	/** True if the value lies in the range. */
	boolean checkValue(T value);
	/** The value moved into the range. */
	T clampValue(T value);
	/** Describes the allowed values. */
	String describeRange();
}
