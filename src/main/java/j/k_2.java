/*
 * Three static methods, each passing its arguments unchanged to a static method of m_2 or l_2 and
 * returning the i_2 result.
 */
package j;

@o(d1 = {"kotlin/LazyKt__LazyJVMKt", "kotlin/LazyKt__LazyKt"}, mv = {1, 5, 1}, xi = 1)
public final class k_2 extends m_2 {
    public static <T> i_2<T> c(T value) {
        return m_2.c(value);
    }

    public static <T> i_2<T> b(j.g0.c.a<? extends T> initializer) {
        return l_2.b(initializer);
    }

    public static <T> i_2<T> a(n_2 mode, j.g0.c.a<? extends T> initializer) {
        return l_2.a(mode, initializer);
    }
}
