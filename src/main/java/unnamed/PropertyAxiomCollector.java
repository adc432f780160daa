/*
 * Gathers assertion axioms about individuals and later removes them from an ontology in one batch.
 * Callers register property expressions, then call collectPropertyAxioms for each individual,
 * which dispatches every axiom to the visit methods and also adds it to the collected set.
 * deleteCollectedPropertyAxioms then removes every collected axiom through the manager and empties
 * the set so the collector can be reused.
 */
package unnamed;

import java.util.Set;
import java.util.TreeSet;

import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLIndividualAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyChangeException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLPropertyExpression;
import org.semanticweb.owlapi.model.OWLPropertyRange;
import org.semanticweb.owlapi.model.OWLRuntimeException;
import org.semanticweb.owlapi.model.RemoveAxiom;
import org.semanticweb.owlapi.util.OWLAxiomVisitorAdapter;

public class PropertyAxiomCollector extends OWLAxiomVisitorAdapter {

    /**
     * A TreeSet, so membership tests in the visit methods go through compareTo, not hashing.
     */
    private Set<OWLPropertyExpression<? extends OWLPropertyExpression, ? extends OWLPropertyRange>> properties = new TreeSet<OWLPropertyExpression<? extends OWLPropertyExpression, ? extends OWLPropertyRange>>();

    /**
     * Being a set, an axiom added both by a visit method and by the loop is kept once; for
     * example, an object property assertion on a registered property yields one entry.
     */
    private Set<OWLAxiom> collectedAxioms = new TreeSet<OWLAxiom>();

    public void registerPropertyExpression(OWLPropertyExpression<? extends OWLPropertyExpression, ? extends OWLPropertyRange> property) {
        this.properties.add(property);
    }

    public void collectPropertyAxioms(OWLIndividual owlIndividual, OWLOntology owlOntology) {
        final Set<OWLIndividualAxiom> individualAxioms = owlOntology.getAxioms(owlIndividual);
        for (OWLIndividualAxiom axiom : individualAxioms) {
            axiom.accept(this);
            // The axiom gets added to the collectedAxioms set
            // even if it doesn't match one of the registered properties
            // The accept will visit the appropriate visit() method
            // Look below ...
            collectedAxioms.add(axiom);
        }
    }

    /**
     * Called only through accept in collectPropertyAxioms; a data property assertion whose
     * property is unregistered is skipped here.
     */
    public void visit(OWLDataPropertyAssertionAxiom axiom) {
        if (this.properties.contains(axiom.getProperty())) {
            collectedAxioms.add(axiom);
        }
    }

    public void visit(OWLObjectPropertyAssertionAxiom axiom) {
        if (this.properties.contains(axiom.getProperty())) {
            collectedAxioms.add(axiom);
        }
    }


    /**
     * Axioms are removed one change at a time in the set's sorted order.
     */
    public void deleteCollectedPropertyAxioms(OWLOntologyManager manager, OWLOntology owlOntology) {
        for (OWLAxiom axiom : collectedAxioms) {
            try {
                manager.applyChange(new RemoveAxiom(owlOntology, axiom));
            } catch (OWLOntologyChangeException e) {
                // A failure stops the loop before the clear below, so the axioms not yet removed
                // stay in the set.
                throw new OWLRuntimeException("Failed removing axiom:'" + axiom + "'", e);
            }
        }
        // Emptying the set lets the next batch start fresh instead of removing the same axioms
        // again.
        this.collectedAxioms.clear();
    }

    public Set<OWLPropertyExpression<? extends OWLPropertyExpression, ? extends OWLPropertyRange>> getProperties() {
        return properties;
    }

    /**
     * Returns the live set, so a caller's changes alter what will be deleted.
     */
    public Set<OWLAxiom> getCollectedAxioms() {
        return collectedAxioms;
    }

    public void setProperties(Set<OWLPropertyExpression<? extends OWLPropertyExpression, ? extends OWLPropertyRange>> properties) {
        this.properties = properties;
    }

    public void setCollectedAxioms(Set<OWLAxiom> collectedAxioms) {
        this.collectedAxioms = collectedAxioms;
    }
}
