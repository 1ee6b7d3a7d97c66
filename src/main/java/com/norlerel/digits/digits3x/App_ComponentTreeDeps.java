package com.norlerel.digits.digits3x;

/** Root dependencies of the component tree for the {@link App} application. */
public final class App_ComponentTreeDeps {
}
