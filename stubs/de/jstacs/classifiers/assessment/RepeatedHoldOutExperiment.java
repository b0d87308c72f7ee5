// Replaces the library's RepeatedHoldOutExperiment: trains and tests classifiers on repeated random splits of the data.
package de.jstacs.classifiers.assessment;

import java.util.ArrayList;
import java.util.Collections;

import de.jstacs.classifiers.AbstractClassifier;
import de.jstacs.classifiers.performanceMeasures.NumericalPerformanceMeasureParameterSet;
import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.results.ListResult;
import de.jstacs.results.Result;
import de.jstacs.results.ResultSet;

public class RepeatedHoldOutExperiment {

	private final AbstractClassifier[] classifiers;

	public RepeatedHoldOutExperiment( AbstractClassifier... classifiers ) {
		this.classifiers = classifiers.clone();
	}

	/**
	 * One row per repetition: each repetition holds out, at random, the share of each class (rounded)
	 * for testing, trains every classifier on the rest of the foreground (data[0]) and background
	 * (data[1]) and appends its results on the held-out sequences to the row.
	 */
	public ListResult assess( NumericalPerformanceMeasureParameterSet measures, RepeatedHoldOutAssessParameterSet params, DataSet... data ) throws Exception {
		ResultSet[] rows = new ResultSet[params.repeats];
		for( int r = 0; r < rows.length; r++ ) {
			DataSet[] train = new DataSet[2], test = new DataSet[2];
			for( int c = 0; c < 2; c++ ) {
				ArrayList<Sequence> list = new ArrayList<Sequence>();
				data[c].forEach( list::add );
				Collections.shuffle( list );
				int n = (int) Math.round( params.testShares[c] * list.size() );
				test[c] = new DataSet( "", list.subList( 0, n ) );
				train[c] = new DataSet( "", list.subList( n, list.size() ) );
			}
			Result[][] results = new Result[classifiers.length][];
			for( int k = 0; k < classifiers.length; k++ ) {
				classifiers[k].train( train );
				ResultSet rs = classifiers[k].evaluate( measures, params.exceptionIfNotComputeable, test[0], test[1] );
				results[k] = new Result[rs.getNumberOfResults()];
				for( int i = 0; i < results[k].length; i++ ) {
					results[k][i] = rs.getResultAt( i );
				}
			}
			rows[r] = new ResultSet( results );
		}
		return new ListResult( "Repeated hold-out", "One row per repetition", null, rows );
	}
}
