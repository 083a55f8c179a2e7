/*
 * An exercise carrying only the base defaults, built without equipment data.
 */
package com.talrovel.bcore.exercise.model;

public class DefaultExercise extends ExerciseBase {

    public DefaultExercise() {
        super();
    }

}
