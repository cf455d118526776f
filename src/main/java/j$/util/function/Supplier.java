package j$.util.function;

/**
 * Gives a value on demand; Optional.orElseGet calls it only when empty.
 */
public interface Supplier<T> {
    /**
     * The only abstract method, so a lambda or method reference can implement it.
     */
    T get();
}
