// Part of the small replacement for the runtime-permission library the app was built with (not
// served here; its shrunk name was d.i.a): the action run with the granted or the denied permissions.
package runtime.permission;

public interface Action<T> {
    void onAction(T data);
}
