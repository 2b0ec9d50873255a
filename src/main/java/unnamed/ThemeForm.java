package unnamed;

import java.util.Vector;

/**
 * Picker shown from a card: kind 1 offers the backgrounds on the phone ("Select Background") and a
 * "Camera" command for a photo, kind 2 the themes ("Select Theme"). Picking a thumbnail applies it
 * to the card and shows the card again; Cancel shows the card unchanged. The card has released its
 * view before the picker opens, so both ways load the card again.
 */
public final class ThemeForm extends Form implements ActionListener {
    final int kind;
    private final CardScreen card;
    private final Command2 camera = new Command2("Camera", 2);

    public ThemeForm(int kind, CardScreen card) {
        super(kind == 2 ? "Select Theme" : "Select Background");
        this.kind = kind;
        this.card = card;
        setLayout(new BorderLayout());
        CardIdList list = new CardIdList();
        int[] ids = kind == 2 ? themeIds(list) : backgroundIds(list);
        // Three columns with rows rounded up, so 7 ids give (7 + 2) / 3 = 3 rows. Rows are counted
        // from all ids, including any whose thumbnail is skipped below.
        Container grid = new Container(new GridLayout((ids.length + 2) / 3, 3));
        for (int i = 0; i < ids.length; i++) {
            Image2 thumb = list.getImage(ids[i]);
            if (thumb != null) {
                IndexedItem item = new IndexedItem(ids[i], null, thumb);
                item.addListener(this);
                grid.addComponent(item);
            }
        }
        grid.setScrollable(true);
        if (kind == 1) {
            addCommand(this.camera);
        }
        addCommandListener(this);
        // The commands, heading and grid are put on the form by DeferredMenuBuilder on the UI
        // thread.
        DeviceInfo.getInstance().callSerially(new DeferredMenuBuilder(this, grid));
    }

    /** The themes the model browser would list. */
    private static int[] themeIds(CardIdList list) {
        int[] ids = list.getIds();
        Vector valid = new Vector();
        // A null id list gives an empty array.
        for (int i = 0; ids != null && i < ids.length; i++) {
            ResponseHolder theme = list.getThemeInfo(ids[i]);
            if (theme != null && theme.isValid()) {
                valid.addElement(new Integer(ids[i]));
            }
        }
        return toArray(valid);
    }

    /** The distinct backgrounds of the themes on the phone, in theme order. */
    private static int[] backgroundIds(CardIdList list) {
        int[] ids = list.getIds();
        Vector backgrounds = new Vector();
        for (int i = 0; ids != null && i < ids.length; i++) {
            ResponseHolder theme = list.getThemeInfo(ids[i]);
            if (theme != null) {
                Integer bg = new Integer(theme.getBackgroundId());
                // -1 means the theme has no background. A background shared by several themes is
                // listed once, at its first theme.
                if (theme.getBackgroundId() != -1 && list.hasBackground(theme.getBackgroundId())
                        && !backgrounds.contains(bg)) {
                    backgrounds.addElement(bg);
                }
            }
        }
        return toArray(backgrounds);
    }

    private static int[] toArray(Vector ids) {
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) ids.elementAt(i)).intValue();
        }
        return result;
    }

    static void setTitleText(ThemeForm form, String title) {
        form.setTitle(title);
    }

    /** Shows the heading text above the thumbnails. */
    final void setHeading(String heading) {
        Label label = new Label(heading);
        label.setAlignment(4);
        addComponent("North", label);
    }

    public final void onAction(ActionEvent event) {
        Command2 command = event.getCommand();
        Object source = event.getSource();
        event.consume();
        if (command == this.camera) {
            BaseScreen cameraScreen = MidletApp.getInstance().createScreen("Camera Screen");
            // Without a camera screen nothing happens and the picker stays shown.
            if (cameraScreen != null) {
                cameraScreen.show();
            }
        } else if (command != null && command.getPriority() == 1) {
            CardScreen.loadModelFor(this.card, true);
            this.card.onActivated();
        } else if (source instanceof IndexedItem) {
            int id = ((IndexedItem) source).getIndex();
            // Kind 2 loads the picked theme and kind 1 selects the picked background. Either way
            // the card is shown again after.
            if (this.kind == 2) {
                this.card.loadCard(id);
            } else {
                this.card.selectCard(id);
            }
            this.card.onActivated();
        }
    }
}
