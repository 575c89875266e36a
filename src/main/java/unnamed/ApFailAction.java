/*
 * Callback that prints "Fail" and passes the owning result screen's empty-name message to
 * ResultScreen.forwardMessage.
 */
package unnamed;

final class ApFailAction
        implements Core.Callback
{
    private final ResultScreen owner;

    ApFailAction(ResultScreen screen)
    {
        this.owner = screen;
    }

    public final void invoke() {
        System.out.println("Fail");
        ResultScreen.forwardMessage(this.owner, owner.emptyNameMessage);
    }
}
