package j$.util;

import j$.util.function.Function;
import j$.util.function.Supplier;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Holds at most one non-null value; null in the field means empty.
 */
public final class Optional<T> {

    /**
     * Shared by every empty instance, so empty() allocates nothing and one cast covers any T.
     */
    private static final Optional<?> EMPTY = new Optional<Object>();

    private final T value;

    /**
     * Returns an empty {@code Optional} instance.  No value is present for this
     * Optional.
     *
     * @param <T> Type of the non-existent value
     * @return an empty {@code Optional}
     */
    @SuppressWarnings("unchecked")
    public static<T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    /**
     * Returns an {@code Optional} describing the specified non-null value.
     *
     * @param value the non-null value to describe
     * @param <T>   the type of the value
     * @return an {@code Optional} with the value present
     * @throws NullPointerException if value is null
     */
    public static <T> Optional<T> of(T value) {
        // The private constructor throws NullPointerException on null, so of(null) fails instead
        // of yielding an empty Optional.
        return new Optional(value);
    }

    /**
     * Indicates whether some other object is "equal to" this Optional. The
     * other object is considered equal if:
     * <ul>
     * <li>it is also an {@code Optional} and;
     * <li>both instances have no value present or;
     * <li>the present values are "equal to" each other via {@code equals()}.
     * </ul>
     *
     * @param obj an object to be tested for equality
     * @return {@code true} if the other object is "equal to" this object
     * otherwise {@code false}
     */
    @Override
    public boolean equals(Object obj) {
        // Same instance short-circuits; this also covers two references to EMPTY.
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Optional)) {
            return false;
        }

        Optional<?> other = (Optional<?>) obj;
        // Two empties compare equal because both hold null, whatever type parameter each was
        // created with.
        return Objects.equals(value, other.value);
    }

    /**
     * If a value is present in this {@code Optional}, returns the value,
     * otherwise throws {@code NoSuchElementException}.
     *
     * @return the non-null value held by this {@code Optional}
     * @throws NoSuchElementException if there is no value present
     * @see Optional#isPresent()
     */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }

        return value;
    }

    /**
     * Returns the hash code of the value, if present, otherwise {@code 0}
     * (zero) if no value is present.
     *
     * @return hash code value of the present value or {@code 0} if no value is
     * present
     */
    @Override
    public int hashCode() {
        // Empty hashes to 0, consistent with equals treating all empties alike.
        return value != null
                ? value.hashCode()
                : 0;
    }

    /**
     * Return {@code true} if there is a value present, otherwise {@code false}.
     *
     * @return {@code true} if there is a value present, otherwise {@code false}
     */
    public boolean isPresent() {
        return value != null;
    }

    /**
     * If a value is present, apply the provided mapping function to it,
     * and if the result is non-null, return an {@code Optional} describing the
     * result.  Otherwise return an empty {@code Optional}.
     *
     * @param mapper a mapping function to apply to the value, if present
     * @param <U>    The type of the result of the mapping function
     * @return an {@code Optional} describing the result of applying a mapping
     * function to the value of this {@code Optional}, if a value is present,
     * otherwise an empty {@code Optional}
     * @throws NullPointerException if the mapping function is null
     */
    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        // Checked first, so a null mapper throws even when no value is present.
        Objects.requireNonNull(mapper);

        if (!isPresent()) {
            return empty();
        } else {
            U u = mapper.apply(value);
            // A mapper returning null gives empty, not an Optional holding null.
            return u != null
                    ? of(u)
                    : empty();
        }
    }

    /**
     * Return the value if present, otherwise invoke {@code supplier} and return
     * the result of that invocation.
     *
     * @param supplier A {@code Supplier} whose result is returned if no value
     *                 is present
     * @return the value if present otherwise the result of {@code supplier.get()}
     * @throws NullPointerException if value is not present and {@code supplier} is
     *                              null
     */
    public T orElseGet(Supplier<? extends T> supplier) {
        // The supplier is called only when empty, so a null supplier fails only then.
        return value != null
                ? value
                : supplier.get();
    }

    /**
     * Returns a non-empty string representation of this Optional suitable for
     * debugging.
     *
     * @return the string representation of this instance
     */
    @Override
    public String toString() {
        // For example, a present value 5 gives "Optional[5]".
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }

    /**
     * Construct an Optional with the specified value (non-null)
     *
     * @param value Non-null value to be present in the returned Optional
     */
    private Optional(T value) {
        Objects.requireNonNull(value);
        this.value = value;
    }

    /**
     * Construct an empty Optional with no value present
     */
    private Optional() {
        // Used only to build EMPTY; every other instance comes from of.
        this.value = null;
    }
}
