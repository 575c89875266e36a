package unnamed;

// Callback for a failed purchase, shows the failure message
final class BuyFailureCallback implements Core.Callback {
    private final ShopScreen shop;

    BuyFailureCallback(ShopScreen shop) {
        this.shop = shop;
    }

    @Override
    public final void invoke() {
        // This only shows the message; the shop is not marked as closing.
        ShopScreen.showMessage(shop, "Buying failure!");
    }
}
