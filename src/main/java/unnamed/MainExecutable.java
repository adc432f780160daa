/*
 * Reads an ontology from the first argument and classifies it with Pellet. It then fills a new,
 * empty ontology with the same ontology IRI with the axioms InferredOntologyGenerator derives, and
 * saves it as OWL/XML to the path in the second argument. Because the output starts empty, it
 * holds only what fillOntology adds.
 */
package unnamed;

import com.clarkparsia.pellet.owlapiv3.PelletReasoner;
import com.clarkparsia.pellet.owlapiv3.PelletReasonerFactory;

import java.io.File;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLXMLOntologyFormat;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;
import org.semanticweb.owlapi.reasoner.InferenceType;
import org.semanticweb.owlapi.util.InferredOntologyGenerator;

public class MainExecutable {

    public static void main(String[] params) {

        // Fewer than two arguments, or a failed load or save, exits with status -1. Extra
        // arguments are ignored.
        if (params.length < 2) {
            System.out.println("É necessário os dois parametros de origem e destino");
            System.exit(-1);
        }

        try {
            String fromPath = params[0];
            String toPath = params[1];

            //abre o ontologia
            OWLOntologyManager inputManager = OWLManager.createOWLOntologyManager();
            inputManager.setSilentMissingImportsHandling(true);
            OWLOntology inputOntology = inputManager.loadOntologyFromOntologyDocument(new File(fromPath));
            //cria o objeto de saida
            OWLOntologyManager outputManager = OWLManager.createOWLOntologyManager();
            // A separate manager keeps the output ontology apart from the input, which the
            // reasoner reads.
            OWLOntology outputOntology = outputManager.createOntology(inputOntology.getOntologyID().getOntologyIRI());

            //carrega leitor de regras no Pellet
            PelletReasoner reasoner = PelletReasonerFactory.getInstance().createNonBufferingReasoner(inputOntology);

            //pre-calcula as inferencias
            reasoner.precomputeInferences(InferenceType.SAME_INDIVIDUAL);
            reasoner.prepareReasoner();
            reasoner.getKB().classify();

            //converte modelo pro Jena
            new org.mindswap.pellet.jena.PelletReasoner().bind(
                    reasoner.getKB());
            //copia inferencias pro objeto OWL
            InferredOntologyGenerator iog = new InferredOntologyGenerator(reasoner);
            // Axioms come from the reasoner over inputOntology and are added to outputOntology.
            iog.fillOntology(inputManager, outputOntology);

            //grava no arquivo
            IRI documentIRI = IRI.create(new File(toPath));
            // A fresh manager writes the ontology to the file IRI built from toPath.
            OWLManager.createOWLOntologyManager().saveOntology(outputOntology,
                    new OWLXMLOntologyFormat(), documentIRI);

        } catch (OWLOntologyCreationException | OWLOntologyStorageException e) {
            e.printStackTrace();
            System.exit(-1);
        }

    }
}
