// Stand-in for a Play services internal: holds the API task state of a client.
package V7;

public class ApiClientHolder {
    public Object taskState;

    public ApiClientHolder(Object taskState) {
        this.taskState = taskState;
    }
}
