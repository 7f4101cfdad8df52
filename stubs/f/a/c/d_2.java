// Stand-in for the reactive library's UndeliverableException, written from this app's callers.
package f.a.c;

public class d_2 extends IllegalStateException {
    public d_2(Throwable cause) {
        super("The exception could not be delivered to the consumer because it has already canceled/disposed the flow or the exception has nowhere to go to begin with.", cause);
    }
}
