package app.model;

public class TabItem {
    public String name;
    public int count;
    public int type;
    /**
     * Every tab starts enabled.
     */
    public boolean enabled = true;

    public TabItem(int type, String name, int count) {
        this.name = name;
        this.count = count;
        this.type = type;
        if (isSpecialType()) {
            enabled = true;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Types 6 and 36 ignore false and stay enabled. Other types take the given value.
        if (isSpecialType()) {
            this.enabled = true;
        }
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    // Tabs of type 6 and 36 are always enabled
    public boolean isSpecialType() {
        return type == 6 || type == 36;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
