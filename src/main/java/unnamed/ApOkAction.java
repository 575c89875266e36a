/*
 * Callback that calls ResultScreen.goToNextScreen with the menu state and then casts the current
 * state to MenuScreen, so that call must already have switched to it; it then loads the main-menu
 * images and sets menu screen state 2.
 */
package unnamed;

final class ApOkAction
        implements Core.Callback
{
    private final ResultScreen owner;

    ApOkAction(ResultScreen screen)
    {
        this.owner = screen;
    }

    public final void invoke() {
        ResultScreen.goToNextScreen(this.owner, Core.MainCanvas.STATE_MENU);

        ((MenuScreen)Core.MainCanvas.instance.currentState).loadMainMenuImages();
        MenuScreen.screenState = 2;
    }
}
