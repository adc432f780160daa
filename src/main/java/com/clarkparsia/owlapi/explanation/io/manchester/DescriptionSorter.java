/*
 * Copies a collection of OWL objects into a TreeSet whose comparator puts named objects before all
 * others. Within each group it orders objects by their string forms, and named objects with equal
 * strings are then ordered by IRI.
 */
package com.clarkparsia.owlapi.explanation.io.manchester;

import java.util.Collection;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.semanticweb.owlapi.model.OWLNamedObject;
import org.semanticweb.owlapi.model.OWLObject;

public class DescriptionSorter {

    public static <N extends OWLObject> Set<N> toSortedSet(Collection<N> set) {
        Set<N> sorted = new TreeSet<N>(new Comparator<N>() {

            public int compare(N o1, N o2) {
                boolean named1 = o1 instanceof OWLNamedObject;
                boolean named2 = o2 instanceof OWLNamedObject;
                int cmp;
                // Named objects go before all others
                if (named1 && !named2) {
                    cmp = -1;
                }
                else if (!named1 && named2) {
                    cmp = 1;
                }
                else {
                    cmp = o1.toString()
                            .compareTo(o2.toString());
                }
                // cmp can be 0 only from the string comparison. That comparison runs only when
                // both objects or neither are named, so if named1 is true here, both casts
                // succeed. Because TreeSet treats 0 as a duplicate, an object that still compares
                // equal is dropped.
                if (cmp == 0 && named1) {
                    // By IRI, then
                    cmp = ((OWLNamedObject) o1).getIRI()
                            .compareTo(((OWLNamedObject) o2).getIRI());
                }
                return cmp;
            }
        });
        sorted.addAll(set);
        return sorted;
    }

}
