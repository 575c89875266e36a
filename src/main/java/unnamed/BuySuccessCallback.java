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
        if (Core.PaymentService.cancelled) return;
        ShopScreen.setPendingPurchase(shop, true);
        // The first slot whose getType() is -1 gets the item. If there is none, the last
        // slot is overwritten.
        for (int i = 0; i < GameBoard.slots.length; i++) {
            if (GameBoard.slots[i].getType() == -1) {
                GameBoard.slots[i].setType(shop.getItemId(),
                    GameBoard.slots[i].getX(), GameBoard.slots[i].getY());
                break;
            }
            if (i == GameBoard.slots.length - 1) {
                GameBoard.slots[i].setType(shop.getItemId(),
                    GameBoard.slots[i].getX(), GameBoard.slots[i].getY());
            }
        }
        ShopScreen.showMessage(shop, "Buy successfull!");
    }
}
