/*
 * Checks that DescriptionSorter.toSortedSet puts named objects first, ordered by their string
 * form, and unnamed objects after them.
 */
package com.clarkparsia.owlapi.explanation.io.manchester;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLObject;

public class DescriptionSorterTest {

    @Test
    public void namedObjectsFirstThenByToString() {
        OWLDataFactory df = OWLManager.getOWLDataFactory();
        OWLClass a = df.getOWLClass(IRI.create("http://example.org/t#A"));
        OWLClass b = df.getOWLClass(IRI.create("http://example.org/t#B"));
        // "a" vem antes de <http://...> pelo toString, mas nao tem nome
        OWLObject literal = df.getOWLLiteral("a");
        // The complement is built from A but has no name of its own, so it sorts after both named
        // classes.
        OWLObject complement = df.getOWLObjectComplementOf(a);

        // The input is shuffled, and the expected list also fixes the order among unnamed objects:
        // the literal comes before the complement.
        assertEquals(Arrays.asList(a, b, literal, complement), new ArrayList<OWLObject>(
                DescriptionSorter.toSortedSet(Arrays.<OWLObject>asList(complement, b, literal, a))));
    }
}
