package app.callback;

/**
 * Its single abstract method takes no arguments and returns nothing, so it can be written as a
 * lambda.
 */
public interface Task {

    /**
     * Run this Task
     */
    void run();
}
