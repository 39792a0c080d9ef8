package de.selnenia.ui.fx.utils;

import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ScaleTransition;
import javafx.animation.Timeline;
import javafx.animation.TranslateTransition;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * All delays and durations are whole seconds, turned into Durations with Duration.seconds.
 */
public final class TransitionUtils {

    /**
     * Creates a specific Transition to play on the node
     *
     * @param node
     *            the node
     * @param fromValue
     *            the opacity to start from (double)
     * @param toValue
     *            the opacity to go to (double)
     * @param delay
     *            the delay in seconds (int)
     * @param duration
     *            how long this transition should take (int)
     * @return the specific transition that was made
     */
    public static FadeTransition getFadeTransition(Node node, double fromValue, double toValue, int delay,
            int duration) {
        // Returned without playing, so the caller decides when to start it.
        FadeTransition ft = new FadeTransition( Duration.seconds( duration ), node );
        ft.setDelay( Duration.seconds( delay ) );
        ft.setFromValue( fromValue );
        ft.setToValue( toValue );
        return ft;
    }

    /**
     * Plays a fade transition on the node
     *
     * @param node
     * @param duration
     * @param fromVal
     * @param toVal
     */
    public static void playFadeInTransition(Node node, int duration, double fromVal, double toVal) {
        // Starts at once with no delay. The node is set before play so the animation has a target.
        FadeTransition fITrans = new FadeTransition();
        fITrans.setDuration( Duration.seconds( duration ) );
        fITrans.setFromValue( fromVal );
        fITrans.setToValue( toVal );
        fITrans.setNode( node );
        fITrans.play();
    }

    /**
     * Sets the translate animation with given values to the node
     *
     * @param node
     * @param delay
     * @param duration
     * @param toX
     * @param toY
     */
    public static TranslateTransition getTranslateTransition(Node node, int delay, int duration, int toX, int toY) {
        TranslateTransition translTrans = new TranslateTransition();
        translTrans.setDelay( Duration.seconds( delay ) );
        translTrans.setDuration( Duration.seconds( duration ) );
        translTrans.setNode( node );
        // toX and toY are absolute translate values, not offsets from the current position.
        translTrans.setToX( toX );
        translTrans.setToY( toY );
        return translTrans;
    }

    /**
     * The translate transition to move node by set values from current position
     *
     * @param node
     *            the node to set
     * @param delay
     *            the delay in seconds
     * @param xPosition
     *            the offset to move by to the x axis
     * @param yPosition
     *            the offset to move to the y axis
     * @return a particular translate transition to move the node to the set values
     */
    public static TranslateTransition getSetByXTranslateTransition(Node node, int delay, int duration, int xPosition,
            int yPosition) {
        TranslateTransition translate = new TranslateTransition();
        translate.setDelay( Duration.seconds( delay ) );
        // byX and byY are added to the node's translate values when the transition starts.
        translate.setByX( xPosition );
        translate.setByY( yPosition );
        translate.setDuration( Duration.seconds( duration ) );
        translate.setNode( node );
        return translate;
    }

    /**
     * Sets a specific scaling transition to the node
     *
     * @param node
     *            the node
     * @param delay
     *            the delay in seconds
     * @param duration
     *            duration of transition time in seconds
     * @param toX
     *            the x scale to go to
     * @param toY
     *            the y scale to go to
     * @return the scale transition applied
     */
    public static ScaleTransition getScaleTransition(Node node, int delay, int duration, double toX, double toY) {
        // toX and toY are scale factors, where 1.0 is the original size.
        ScaleTransition sTrans = new ScaleTransition( Duration.seconds( duration ), node );
        sTrans.setDelay( Duration.seconds( delay ) );
        sTrans.setToX( toX );
        sTrans.setToY( toY );
        return sTrans;
    }

    /**
     * Makes the node appear after a amount of seconds
     * 
     * @param node
     *            the node
     * @param delay
     *            the delay in seconds before the timeline starts
     * @param duration
     *            how many seconds after the delay it appears
     */
    public static void playTimeline(Node node, int delay, int duration) {
        // The timeline only makes the node visible and never hides it. The node must start hidden
        // for any effect. It appears after delay plus duration: a delay of 1 and a duration of 2
        // show it after 3 seconds.
        Timeline timeline = new Timeline( new KeyFrame(
                // how long after should it appear....
                Duration.seconds( duration ), e -> node.setVisible( true ), new KeyValue[0] ) );
        // the delay before changing the node
        timeline.setDelay( Duration.seconds( delay ) );
        timeline.play();
    }
}
