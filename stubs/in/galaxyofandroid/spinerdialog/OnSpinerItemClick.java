// Stand-in for the SpinnerDialog library's pick listener (the library is not served by any registry).
package in.galaxyofandroid.spinerdialog;

public interface OnSpinerItemClick {
    /** item is the picked text, position its index in the full list. */
    void onClick(String item, int position);
}
