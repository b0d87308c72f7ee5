// Replaces the library's LearningPrinciple: the names of the learning principles (the stand-in training fits by maximum likelihood whichever is named).
package de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix;

public enum LearningPrinciple {
	MCL
}
