/*
 * Checks that PropertyAxiomCollector gathers only the axioms in which one individual takes part,
 * then removes exactly those from the ontology. x has a class assertion and a hasChild link to y.
 * The self-link hasChild(y, y) does not mention x, so it must survive the deletion. The test also
 * checks that the collector's set is empty afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;

public class PropertyAxiomCollectorTest {

    @Test
    public void deletesOnlyTheCollectedIndividualsAxioms() throws Exception {
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
        OWLDataFactory df = manager.getOWLDataFactory();
        OWLObjectProperty hasChild = df.getOWLObjectProperty(IRI.create("http://example.org/t#hasChild"));
        OWLNamedIndividual x = df.getOWLNamedIndividual(IRI.create("http://example.org/t#x"));
        OWLNamedIndividual y = df.getOWLNamedIndividual(IRI.create("http://example.org/t#y"));
        OWLAxiom xType = df.getOWLClassAssertionAxiom(df.getOWLClass(IRI.create("http://example.org/t#A")), x);
        OWLAxiom xChild = df.getOWLObjectPropertyAssertionAxiom(hasChild, x, y);
        // This axiom involves only y, so it is the control case that collection for x must not
        // pick up.
        OWLAxiom yChild = df.getOWLObjectPropertyAssertionAxiom(hasChild, y, y);
        OWLOntology ontology = manager.createOntology();
        manager.addAxiom(ontology, xType);
        manager.addAxiom(ontology, xChild);
        manager.addAxiom(ontology, yChild);

        PropertyAxiomCollector collector = new PropertyAxiomCollector();
        collector.collectPropertyAxioms(x, ontology);
        // The two collected axioms are xType and xChild; yChild is left out because x does not
        // appear in it.
        assertEquals(2, collector.getCollectedAxioms().size());

        // Removal goes through the manager for this ontology. The final assertion shows that
        // deleting also clears the collected set, so a second delete would remove nothing.
        collector.deleteCollectedPropertyAxioms(manager, ontology);
        assertFalse(ontology.containsAxiom(xType));
        assertFalse(ontology.containsAxiom(xChild));
        assertTrue(ontology.containsAxiom(yChild));
        assertTrue(collector.getCollectedAxioms().isEmpty());
    }
}
