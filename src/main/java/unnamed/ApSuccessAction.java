/*
 * Callback that prints "Success" and passes the owning result screen's title to
 * ResultScreen.forwardMessage.
 */
package unnamed;

final class ApSuccessAction
        implements Core.Callback
{
    private final ResultScreen owner;

    ApSuccessAction(ResultScreen screen)
    {
        this.owner = screen;
    }

    public final void invoke() {
        System.out.println("Success");
        ResultScreen.forwardMessage(this.owner, owner.title);
    }
}
