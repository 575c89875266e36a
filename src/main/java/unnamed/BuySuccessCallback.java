package unnamed;

// Callback for a successful purchase: puts the bought item into the first free slot
final class BuySuccessCallback implements Core.Callback {
    private final ShopScreen shop;

    BuySuccessCallback(ShopScreen shop) {
        this.shop = shop;
    }

    @Override
    public final void invoke() {
        // A cancelled purchase leaves the shop open and touches no slot.
        if (Core.purchase.cancelled) return;
        ShopScreen.setClosing(shop, true);
        // The first slot whose getFrameDelay() is -1 gets the item. If there is none, the last
        // slot is overwritten.
        for (int i = 0; i < GameInit.items.length; i++) {
            if (GameInit.items[i].getFrameDelay() == -1) {
                GameInit.items[i].place(shop.getItemId(),
                    GameInit.items[i].getX(), GameInit.items[i].getY());
                break;
            }
            if (i == GameInit.items.length - 1) {
                GameInit.items[i].place(shop.getItemId(),
                    GameInit.items[i].getX(), GameInit.items[i].getY());
            }
        }
        ShopScreen.showMessage(shop, "Buy successfull!");
    }
}
