// stands for the R8-renamed internals of com.google.android.material.carousel.CarouselLayoutManager; library branch
// of a merged class, no job runs through it.
package r8.material.carousel;

public class CarouselLayoutManager extends com.google.android.material.carousel.CarouselLayoutManager {
    // refreshes the keyline state after a layout change
    public void p0() {
        requestLayout();
    }
}
