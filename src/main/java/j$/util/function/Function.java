package j$.util.function;

/**
 * Maps one value to another; Optional.map applies it to the held value.
 */
public interface Function<T, R> {
    /**
     * The only abstract method, so a lambda can implement the interface.
     */
    R apply(T t);
}
