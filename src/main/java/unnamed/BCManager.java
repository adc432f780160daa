/*
 * Loads a source ontology, walks its document, layer, root, node, terminal and relation
 * individuals with SPARQL over a Pellet-backed Jena model, and hands each found individual's
 * property axioms to an AxiomCollector. main runs the steps in order. loadOWL sets the ontology
 * and the base name owlDocName. runQuerySaS fills the collector and replaces the held ontology
 * with the collector's kept axioms. save writes that ontology as OWL/XML. Report and output file
 * names both derive from owlDocName, so loadOWL must run before them to name the files.
 */
package unnamed;

import com.clarkparsia.pellet.owlapiv3.PelletReasoner;
import com.clarkparsia.pellet.owlapiv3.PelletReasonerFactory;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.InfModel;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.ibm.icu.text.SimpleDateFormat;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.mindswap.pellet.jena.PelletInfGraph;
import org.semanticweb.owlapi.io.UnparsableOntologyException;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLXMLOntologyFormat;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;

public class BCManager {
    /**
     * Precisa de bibliotecas externas
     * Jena
     * OWL-API
     * Pellet com Jena
     */
    private OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
    /**
     * Starts as the loaded file. runQuerySaS replaces it with the collected knowledge base. The
     * private collectAxioms reads it.
     */
    private OWLOntology secundaryOWL;
    /**
     * The loaded file's name without extension, used for the .txt report and the saved .owl file.
     */
    private String owlDocName = "";

    /**
     * Construtor; cria o diretorio de saida.
     */
    public BCManager() {
        //cria o diretorio de saida se ele nao existir
        File f = new File("BC");
        // mkdir returns false when BC already exists, and that result is ignored.
        f.mkdir();
    }

    /**
     * Carrega um arquivo OWL no OWLOntologyManager <code>manager</code> .
     *
     * @param caminhoOWL Caminho local do arquivo OWL.
     * @throws OWLOntologyCreationException
     * @throws UnparsableOntologyException
     */
    public void loadOWL(String caminhoOWL) throws OWLOntologyCreationException, UnparsableOntologyException {
        //abre o ontologia
        File fileOwl = new File(caminhoOWL);
        // With silent handling, imports that cannot be found do not stop loading.
        this.manager.setSilentMissingImportsHandling(true);
        OWLOntology chargedOwl;

        chargedOwl = this.manager.loadOntologyFromOntologyDocument(fileOwl);

        this.secundaryOWL = chargedOwl;
        System.out.println("Loaded ontology: " + chargedOwl);

        //nome do arquivo sem a extensao
        for (int i = 0; i < fileOwl.getName().lastIndexOf("."); i++) {
            // Copies the name up to its last dot. For example, "frase-pqna2.owl" has its last dot
            // at index 11, giving "frase-pqna2". A name with no dot gives -1, so nothing is
            // copied. Characters are appended to the current value.
            this.owlDocName += fileOwl.getName().charAt(i);
        }


        //deleta o documento caso exista
        File txt = new File("./BC", this.owlDocName + ".txt");
        // AxiomCollector.gravaTxt appends to this file, so deleting it here starts each run with
        // an empty report.
        if (txt.exists()) {
            txt.delete();
        }
    }

    /**
     * Coleta os axiomas de propriedade de um individuo da ontologia carregada
     *
     * @param link IRI do individuo
     * @return axiomas coletados
     * @throws OWLOntologyCreationException
     */
    private Set<OWLAxiom> collectAxioms(String link) throws OWLOntologyCreationException {
        // Unlike the static overload, this reads secundaryOWL, so it needs loadOWL or
        // setSecundaryOntology first.
        IRI iri = IRI.create(link);
        OWLDataFactory factory = this.manager.getOWLDataFactory();

        OWLIndividual owlIndividual = factory.getOWLNamedIndividual(iri);

        PropertyAxiomCollector collector = new PropertyAxiomCollector();
        collector.collectPropertyAxioms(owlIndividual, this.secundaryOWL);

        return collector.getCollectedAxioms();
    }

    /**
     * Coleta os axiomas de propriedade de um individuo da ontologia informada
     *
     * @param link IRI do individuo
     * @param ontology ontologia consultada
     * @return axiomas coletados
     * @throws OWLOntologyCreationException
     */
    public static Set<OWLAxiom> collectAxioms(String link, OWLOntology ontology) throws OWLOntologyCreationException {
        // A throwaway manager only supplies the data factory. The individual is looked up in the
        // ontology passed in, which AxiomCollector uses with its merged ontology.
        IRI iri = IRI.create(link);
        OWLDataFactory factory = OWLManager.createOWLOntologyManager().getOWLDataFactory();

        OWLIndividual owlIndividual = factory.getOWLNamedIndividual(iri);

        PropertyAxiomCollector collector = new PropertyAxiomCollector();
        collector.collectPropertyAxioms(owlIndividual, ontology);

        return collector.getCollectedAxioms();
    }

    /**
     * Cria o modelo em camada Jena com as inferências possíveis
     *
     * @param archiveOwl
     * @return
     */
    private Model createModel(OWLOntology archiveOwl) {

        //carrega leitor de regras no Pellet
        PelletReasoner reasoner = PelletReasonerFactory.getInstance().createNonBufferingReasoner(archiveOwl);

        //converte modelo pro Jena
        PelletInfGraph graph = new org.mindswap.pellet.jena.PelletReasoner().bind(reasoner.getKB());
        // The Pellet knowledge base is wrapped as a Jena graph, so queries on this model see
        // inferred triples too.
        InfModel model = ModelFactory.createInfModel(graph);

        return model;
    }

    /**
     * grava a ontologia
     *
     * @param path diretorio de destino
     * @param archiveOwl ontologia a gravar
     * @return caminho absoluto do arquivo gravado
     * @throws org.semanticweb.owlapi.model.OWLOntologyStorageException
     */
    public String save(String path, OWLOntology archiveOwl) throws OWLOntologyStorageException {
        // With path "./BC" this gives ./BC/<owlDocName>.owl.
        File output = new File(path, this.owlDocName + ".owl");
        IRI documentIRI = IRI.create(output);
        //grava o documento
        OWLManager.createOWLOntologyManager().saveOntology(archiveOwl, new OWLXMLOntologyFormat(), documentIRI);

        return output.getAbsolutePath();
    }

    /**
     * Recupera o documento OWL manipulado
     *
     * @return Documento OWL manipulado por esta classe
     */
    public OWLOntology getSecundaryOntology() {
        return this.secundaryOWL;
    }

    public void setSecundaryOntology(OWLOntology ontology) {
        this.secundaryOWL = ontology;
    }

    /**
     * Every row adds document, corpus and sintax axioms. Only when ?root differs
     * case-insensitively from the previous row's root does it add the root, node, terminal and
     * relation axioms, expand the root with two more queries, and call processTemporaryKB. Rows
     * are ordered by ?node, not ?root, so a root can return after another and is then processed
     * again. Axioms added on rows where the root did not change wait for the next change. Axioms
     * added after the last change are never passed to processTemporaryKB.
     */
    public void runQuerySaS(OWLOntology archiveOwl) {
        String queryRequest = "PREFIX rdfs:   <http://www.w3.org/2000/01/rdf-schema#> \n"
                + "PREFIX powla: <http://purl.org/powla/powla.owl#> \n"
                + "SELECT DISTINCT ?document ?corpus ?sintax  ?root ?node ?terminal ?relation\n"
                + "WHERE { \n"
                + "?document a powla:Document. \n"
                + "?sintax powla:rootOfDocument ?root. \n"
                + "?root powla:hasLayer ?sintax. \n"
                + "?corpus rdfs:subClassOf powla:Document. \n"
                + "?node powla:hasParent ?root. \n"
                + "?terminal powla:hasRoot ?root. \n"
                + "?node powla:isSourceOf ?relation. \n"
                + "} \n"
                + "ORDER BY ?node";

        // One model serves all three queries.
        Model model = this.createModel(archiveOwl);
        Query query = QueryFactory.create(queryRequest);
        QueryExecution qexec = QueryExecutionFactory.create(query, model);
        ResultSet response;

        // One collector serves the whole run, so its knowledge base accumulates across roots.
        AxiomCollector collector = new AxiomCollector();
        String root = null;

        try {
            response = qexec.execSelect();
            while (response.hasNext()) {
                QuerySolution soln = response.nextSolution();
                collector.add(this.collectAxioms(soln.get("?document").toString()));
                collector.add(this.collectAxioms(soln.get("?corpus").toString()));
                collector.add(this.collectAxioms(soln.get("?sintax").toString()));
                if (root == null || !root.equalsIgnoreCase(soln.get("?root").toString())) {
                    root = soln.get("?root").toString();
                    //Adiciona os axiomas caso tenha uma nova sentenca
                    collector.add(this.collectAxioms(soln.get("?root").toString()));
                    collector.add(this.collectAxioms(soln.get("?node").toString()));
                    collector.add(this.collectAxioms(soln.get("?terminal").toString()));
                    collector.add(this.collectAxioms(soln.get("?relation").toString()));

                    // ?node and ?relation share no variable, so the rows are the cross product of
                    // nodes under this root and relations sourced at it. DISTINCT removes only
                    // repeated pairs.
                    queryRequest = "PREFIX powla: <http://purl.org/powla/powla.owl#> "
                            + "SELECT DISTINCT ?node ?relation "
                            + "WHERE {?node powla:hasRoot <" + soln.get("?root").toString() + ">. "
                            + "?relation powla:hasSource <" + soln.get("?root").toString() + ">.}";

                    query = QueryFactory.create(queryRequest);
                    QueryExecution secondQexec = QueryExecutionFactory.create(query, model);
                    ResultSet secondResponse = secondQexec.execSelect();

                    while (secondResponse.hasNext()) {
                        QuerySolution secondSoln = secondResponse.nextSolution();
                        //adiciona os dados relativos ao primeiro nodo
                        collector.add(this.collectAxioms(secondSoln.get("?node").toString()));
                        collector.add(this.collectAxioms(secondSoln.get("?relation").toString()));

                        //faz a busca sobre o proximo nodo relacionado
                        queryRequest = "PREFIX powla: <http://purl.org/powla/powla.owl#> "
                                + "SELECT DISTINCT ?relation "
                                + "WHERE { <" + secondSoln.get("?node").toString() + "> powla:isSourceOf ?relation.}";

                        // Lists the relations each node is the source of, reaching one hop past
                        // the node.
                        query = QueryFactory.create(queryRequest);
                        QueryExecution thirdQexec = QueryExecutionFactory.create(query, model);
                        ResultSet thirdResponse = thirdQexec.execSelect();

                        while (thirdResponse.hasNext()) {
                            QuerySolution thirdSoln = thirdResponse.nextSolution();
                            collector.add(this.collectAxioms(thirdSoln.get("?relation").toString()));
                        }
                        thirdQexec.close();
                    }
                    secondQexec.close();
                    // Judges the axioms gathered for this root. It must come after all three query
                    // levels have added theirs.
                    collector.processTemporaryKB(root, owlDocName);
                }
                System.gc();
            }

            // getOntology returns null if creation fails, and main then passes that null to save.
            this.secundaryOWL = collector.getOntology(IRI.create(new File("./BC", this.owlDocName + ".owl")));

        } catch (OWLOntologyCreationException e) {
            // An OWLOntologyCreationException from any collectAxioms call stops the loop here,
            // leaving secundaryOWL unchanged.
            e.printStackTrace();
        } finally {
            qexec.close();
        }
    }

    /**
     * The input path is fixed. If loading fails, the error is logged and the program exits with
     * status -1.
     */
    public static void main(String[] params) {
        System.out.println("Processo inicado em " + new SimpleDateFormat("HH:mm:ss").format(GregorianCalendar.getInstance().getTime()));
        System.out.println("Carregando OWL......");
        BCManager bc = new BCManager();
        try {
            bc.loadOWL("./Ontology/frase-pqna2.owl");
        } catch (UnparsableOntologyException ex) {
            Logger.getLogger(BCManager.class.getName()).log(Level.SEVERE, null, ex);
            System.exit(-1);
        } catch (OWLOntologyCreationException ex) {
            Logger.getLogger(BCManager.class.getName()).log(Level.SEVERE, null, ex);
            System.exit(-1);
        }

        OWLOntology aux = bc.getSecundaryOntology();
        System.out.println();

        System.out.println("Processando OWL......");
        bc.runQuerySaS(aux);
        System.out.println();

        System.out.println("Salvando Base de conhecimento......");
        try {
            // Re-read because runQuerySaS replaced secundaryOWL. What is saved is the collected
            // knowledge base, not the loaded file.
            aux = bc.getSecundaryOntology();
            bc.save("./BC", aux);

        } catch (OWLOntologyStorageException e) {
            e.printStackTrace();
        }

        System.out.println();
        System.out.println("Fim da execução");
        System.out.println();
        System.out.println("Processo terminado em " + new SimpleDateFormat("HH:mm:ss").format(GregorianCalendar.getInstance().getTime()));
    }
}
