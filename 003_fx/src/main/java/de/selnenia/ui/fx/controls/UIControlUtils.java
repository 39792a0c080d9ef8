/*
 * Provides static helpers that build a smoothed image view from a classpath resource and a plain
 * rectangle of a given size.
 */
package de.selnenia.ui.fx.controls;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.shape.Rectangle;

public final class UIControlUtils {

    public static ImageView getImageView(Class<?> clazz, String imageName) {
        // The name goes through the class loader, so it is relative to the classpath root and not
        // to the class's package. A missing resource makes getResource return null, and this line
        // then throws NullPointerException.
        ImageView imageView = new ImageView(new Image(clazz.getClassLoader().getResource(imageName).toExternalForm()));
        imageView.setSmooth(true);
        return imageView;
    }

    public static Rectangle createRectangle(int width, int height) {
        final Rectangle rect = new Rectangle();
        rect.setWidth(width);
        rect.setHeight(height);
        return rect;
    }
}
