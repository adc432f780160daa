/*
 * Runs the Pellet reasoner over an ontology and writes the inferred axioms back into that same
 * ontology, so the caller gets back the instance it passed in, now changed. run() does the work in
 * a fixed order: it builds the reasoner, precomputes and classifies, copies the inferences in, and
 * then disposes of the reasoner. Being a Callable lets it be handed to an executor.
 */
package unnamed;

import com.clarkparsia.pellet.owlapiv3.PelletReasoner;
import com.clarkparsia.pellet.owlapiv3.PelletReasonerFactory;

import java.util.concurrent.Callable;

import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.reasoner.InferenceType;
import org.semanticweb.owlapi.util.InferredOntologyGenerator;

public class NewExecution implements Callable<OWLOntology> {

    private OWLOntology ontology;

    private OWLOntologyManager ontManager;

    public NewExecution(final OWLOntologyManager ontManager, final OWLOntology ontology){
        super();
        this.ontology = ontology;
        this.ontManager = ontManager;
    }

    public void run() {
        final PelletReasoner reasoner = PelletReasonerFactory.getInstance().createNonBufferingReasoner(ontology);

        // Same-individual inferences are precomputed before classification, so the generator below
        // can read them from the reasoner's results.
        reasoner.precomputeInferences(InferenceType.SAME_INDIVIDUAL);
        reasoner.prepareReasoner();
        reasoner.getKB().classify();
        final InferredOntologyGenerator iog = new InferredOntologyGenerator(reasoner);
        // The inferred axioms go into the ontology itself, the one the reasoner was built on.
        iog.fillOntology(ontManager, ontology);
        // Disposed only after fillOntology has read every inference; the reasoner must not be
        // queried afterwards.
        reasoner.dispose();

    }

    public OWLOntology call() throws Exception {
        // Runs synchronously on the calling thread; any reasoner failure propagates out of call().
        this.run();
        return ontology;
    }
}
