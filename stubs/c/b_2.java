// Stand-in for AndroidX ActivityResultCallback: receives the parsed result of a launch.
package c;

public interface b_2 {
    void a(Object result);
}
