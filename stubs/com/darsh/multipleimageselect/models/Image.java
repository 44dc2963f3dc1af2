// Stand-in for multipleimageselect's Image model (com.darsh.multipleimageselect.models), which is
// not served here: one picture of the device's gallery and whether it is selected.
package com.darsh.multipleimageselect.models;

public class Image {
    public long id;
    public String name;
    public String path;
    public boolean isSelected;

    public Image(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }
}
