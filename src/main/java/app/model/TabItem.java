package app.model;

public class TabItem {
    public String name;
    public int order;
    public int id;
    /**
     * Every tab starts shown; "checked" in the tab manager is this same flag.
     */
    public boolean showed = true;

    public TabItem(int id, String name, int order) {
        this.name = name;
        this.order = order;
        this.id = id;
        if (isFixed()) {
            showed = true;
        }
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
        // Types 6 and 36 ignore false and stay enabled. Other types take the given value.
        if (isFixed()) {
            this.showed = true;
        }
    }

    public void setChecked(boolean checked) {
        setShowed(checked);
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    // Tabs of type 6 and 36 are always enabled
    public boolean isFixed() {
        return id == 6 || id == 36;
    }

    public boolean isChecked() {
        return showed;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
