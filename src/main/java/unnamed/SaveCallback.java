/*
 * Touch-menu save action for a ResultScreen: when invoked it submits the name, then uploads, the
 * same order that key 18 uses.
 */
package unnamed;

final class SaveCallback
implements Core.Callback {
    private final ResultScreen screen;

    SaveCallback(ResultScreen resultScreen) {
        this.screen = resultScreen;
    }

    @Override
    public final void invoke() {
        System.out.println("Save----------------");
        ResultScreen.forwardSubmit(this.screen);
        ResultScreen.forwardUpload(this.screen);
    }
}
